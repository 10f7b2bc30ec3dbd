package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * What a project file says about the program versions that wrote it: the model version it was
 * written with, the highest model version it was ever written with, the program that wrote it,
 * the time of the last change, and the history of the program versions that saved it.
 */
public class ModelManageInfo implements Serializable {

    static final long serialVersionUID = -7076513384458357405L;

    private int currentModelVersion = 0;

    private int maxModelVersion = 0;

    private String currentModelProducer = null;

    private long lastModifiedTime = 0L;

    /** Saving time ("yyyy/MM/dd HH:mm:ss") to program version. */
    private HashMap judeVersionHistory = new HashMap();

    /** The history as {time, version} pairs, oldest first. */
    private ArrayList sortedVersionHistory = new ArrayList();

    public int getCurrentModelVersion() {
        return currentModelVersion;
    }

    public void setCurrentModelVersion(int version) {
        currentModelVersion = version;
    }

    public int getMaxModelVersion() {
        return maxModelVersion;
    }

    public void setMaxModelVersion(int version) {
        maxModelVersion = version;
    }

    public String getCurrentModelProducer() {
        return currentModelProducer;
    }

    public void setCurrentModelProducer(String producer) {
        currentModelProducer = producer;
    }

    public void setLastModifiedTime(long time) {
        lastModifiedTime = time;
    }

    /** Records that the given program version saves the file now. */
    public void addJudeVersionHistory(String version) {
        // The time is kept to the second. Two saves in the same second share a key, so the map
        // keeps only the later version while the sorted list keeps both.
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
        judeVersionHistory.put(time, version);
        sortedVersionHistory.add(new String[] { time, version });
    }

    public void setJudeVersionHistory(HashMap history) {
        // The history is copied; null gives an empty history.
        judeVersionHistory = history == null ? new HashMap() : new HashMap(history);
    }

    public void setSortedVersionHistory(ArrayList history) {
        // The list is copied; null gives an empty list.
        sortedVersionHistory = history == null ? new ArrayList() : new ArrayList(history);
    }

    public List<String[]> getSortedVersionHistory() {
        // Returns the live list of {time, version} arrays; changes made to it stay in this object.
        return sortedVersionHistory;
    }
}

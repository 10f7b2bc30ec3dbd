/*
 * Thread whose run prepares MacJude for a file open, then opens the file named in the stored
 * application event.
 */
package JP.co.obnevio.caddies.jomt;

import com.apple.eawt.ApplicationEvent;

class MacFileOpenThread extends Thread{
	final ApplicationEvent event;
	final MacJude jude;
	
	MacFileOpenThread(MacJude jude, ApplicationEvent event){
		this.jude = jude;
		this.event = event;
	}
		public void run(){
			MacJude.prepareOpenFile();
		MacJude.openFile(event.getFilename());
		}
	}

/*
 * Wraps one VersionInfo in a Runnable so that LatestVersionChecker can pass it to
 * TaskRunner.invokeAndWait and show the update prompt for that version.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.VersionInfo;

class CheckTask implements Runnable {

    final VersionInfo version;
    final LatestVersionChecker owner;

    CheckTask(LatestVersionChecker owner, final VersionInfo vi) {
        this.owner = owner;
        version = vi;
    }

    @Override
    public void run() {
        owner.showUpdateMessage(version);
    }
}

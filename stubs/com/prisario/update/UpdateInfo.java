// Stand-in for the maker's app-store update check, which cannot be had: it answers "no newer version"; only a
// test's own call (setLatest) may set one.
package com.prisario.update;

public class UpdateInfo {
    private final boolean newVersion;

    public UpdateInfo(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}

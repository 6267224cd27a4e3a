package com.norvalia.InterfaceLib;

import java.io.File;

/**
 * Receives a downloaded file.
 */
public interface fileCallback {

    void run(File file);
}

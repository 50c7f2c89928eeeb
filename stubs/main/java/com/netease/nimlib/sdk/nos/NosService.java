// Stand-in for the vendor IM SDK: file storage on the IM server.
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCore;

import java.io.File;

public class NosService {
    /** Stores the file on the IM server; answers the URL it is served from. */
    public AbortableFuture<String> upload(final File file, final String mimeType) {
        return new ImCore.Task<>(() -> ImCore.upload("/nos/upload", file, mimeType).getAsString());
    }
}

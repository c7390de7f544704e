package com.velvetec.location;

import android.os.Handler;

import com.velvetec.client.BaseVelveTecClient;
import com.velvetec.client.PermissionNotGrantedException;

/**
 * The location scanner of the normal client: one scan per locate, as LocationScanner runs it.
 */
public class NormalScanner extends LocationScanner {
    public NormalScanner(Handler handler, BaseVelveTecClient client) throws PermissionNotGrantedException {
        super(handler, client);
    }
}

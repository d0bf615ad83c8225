/*
 * Stand-in for Play asset delivery's AssetPackManager: the Play store, which is not rebuilt here.
 * A pack is a folder under the app's files dir, assetpacks/<name>, its assets in assets/ there.
 * fetch makes a pack present; setPackState stands for what the store reports of a pack.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {
    final Context context;
    private final Map<String, AssetPackState> states = new HashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();

    AssetPackManager(Context context) {
        this.context = context;
    }

    private File assets(String packName) {
        return new File(context.getFilesDir(), "assetpacks/" + packName + "/assets");
    }

    /** The pack's location once it is present, else null. */
    public AssetPackLocation getPackLocation(String packName) {
        File assets = assets(packName);
        return assets.isDirectory() ? new AssetPackLocation(assets.getAbsolutePath()) : null;
    }

    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> result = new HashMap<>();
        for (String name : packNames) {
            AssetPackState state = states.get(name);
            if (state == null) {
                int status = getPackLocation(name) != null ? AssetPackStatus.COMPLETED : AssetPackStatus.NOT_INSTALLED;
                state = new AssetPackState(name, status, 0, 0, 0);
            }
            result.put(name, state);
        }
        return Tasks.forResult(new AssetPackStates(result));
    }

    /** Sets what the store reports for a pack. */
    public synchronized void setPackState(String packName, AssetPackState state) {
        states.put(packName, state);
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Later, on the main thread, makes each pack present, reporting DOWNLOADING, then COMPLETED, to
     * every listener.
     */
    public void fetch(List<String> packNames) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String name : packNames) {
                report(new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, 0, 0));
                assets(name).mkdirs();
                report(new AssetPackState(name, AssetPackStatus.COMPLETED, 0, 0, 0));
            }
        });
    }

    private void report(AssetPackState state) {
        List<AssetPackStateUpdateListener> current;
        synchronized (this) {
            states.put(state.name(), state);
            current = new ArrayList<>(listeners);
        }
        for (AssetPackStateUpdateListener listener : current) {
            listener.onStateUpdate(state);
        }
    }

    /** No user is there to accept: the answer is Activity.RESULT_CANCELED. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        return Tasks.forResult(Activity.RESULT_CANCELED);
    }
}

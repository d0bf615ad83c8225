/*
 * Stand-in for Play asset delivery (the Play store, which is not rebuilt here): see AssetPackManager.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}

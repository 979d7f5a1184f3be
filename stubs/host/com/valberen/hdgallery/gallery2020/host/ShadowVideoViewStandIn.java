// Stand-in for what the host (Robolectric) lacks: a VideoView surface. Robolectric's own VideoView
// shadow never opens a MediaPlayer, so its duration stays 0 and its MediaController gets no player.
// This shadow (registered by robolectric.properties "shadows=") lets VideoView's own code run and
// creates its surface when the view is attached to a window, as a device does. VideoView then
// opens a MediaPlayer, which knows each video's real duration (Host.registerVideos), and hands
// it to its MediaController.
package com.valberen.hdgallery.gallery2020.host;

import android.view.SurfaceHolder;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(VideoView.class)
public class ShadowVideoViewStandIn extends ShadowSurfaceView {

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }
}

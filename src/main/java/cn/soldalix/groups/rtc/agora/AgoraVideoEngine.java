/*
 * Adapts Agora's RtcEngine to the app's VideoEngine interface and also acts as the engine's own
 * event handler. init creates the engine with this object as its handler. Every other method
 * checks for a null engine first, and then returns -1 or 0 or does nothing, so a failed init
 * leaves calls harmless. Join, leave-state, user and connection events are passed on to a weakly
 * held VideoEngineListener; the rest only call super. Repeated high audio delay makes it switch to
 * a video profile picked from the reported quality.
 */
package cn.soldalix.groups.rtc.agora;

import android.content.Context;
import android.view.SurfaceView;

import cn.soldalix.groups.rtc.VideoEngine;
import cn.soldalix.groups.rtc.VideoEngineListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class AgoraVideoEngine extends IRtcEngineEventHandler implements VideoEngine {

    /**
     * Null until init succeeds, and stays null if create throws.
     */
    private RtcEngine engine;
    /**
     * Counts audio reports with a delay of 3000 or more since the last profile change.
     */
    private AtomicInteger poorQualityCount;

    /**
     * Held weakly so the engine does not keep the listener alive. getListener returns null before
     * init or after the listener is collected, and each forwarding path checks for that.
     */
    private WeakReference<VideoEngineListener> listener;

    /**
     * When true, remote mute changes are passed to the listener instead of the engine.
     */
    private boolean callbackMode;

    private VideoEngineListener getListener() {
        VideoEngineListener listener = null;
        if (this.listener != null) {
            listener = this.listener.get();
        }
        return listener;
    }

    @Override
    public int setupRemoteVideo(android.view.SurfaceView view, int uid) {
        // Returns -1 without an engine; otherwise it returns the engine's own result code.
        int rc = -1;
        if (engine != null) {
            engine.enableVideo();
            rc = engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return rc;
    }

    @Override
    public int setupLocalVideo(android.view.SurfaceView view, int renderMode, int uid) {
        int rc = -1;
        if (engine != null) {
            engine.enableVideo();
            // Places the local surface above other media surfaces in the window.
            view.setZOrderMediaOverlay(true);
            rc = engine.setupLocalVideo(new VideoCanvas(view, renderMode, uid));
        }
        return rc;
    }

    @Override
    public int joinChannel(String token, String userId, String extraInfo, int uid) {
        int rc = -1;
        if (engine != null) {
            rc = engine.joinChannel(token, userId, extraInfo, uid);
        }
        return rc;
    }

    @Override
    public android.view.SurfaceView createRendererView(android.content.Context context) {
        // The renderer view is built with the application context rather than the caller's
        // context.
        return RtcEngine.CreateRendererView(context.getApplicationContext());
    }

    @Override
    public void setupLocalPreview(android.view.SurfaceView view) {
        if (engine != null) {
            engine.setupLocalVideo(new VideoCanvas(view));
        }
    }

    @Override
    public void setSpeakerphoneMuted(boolean muted) {
        if (engine != null) {
            engine.setEnableSpeakerphone(muted);
            engine.muteLocalVideoStream(muted);
        }
    }

    @Override
    public void setLocalMediaEnabled(boolean enabled, boolean swapSize) {
        if (engine != null) {
            // Both branches keep video enabled. Disabling only mutes the local audio and video
            // streams; enabling also sets profile 64 with the given swap flag.
            if (enabled) {
                engine.enableVideo();
                engine.setVideoProfile(64, swapSize);
                engine.muteLocalVideoStream(false);
                engine.muteLocalAudioStream(false);
            } else {
                engine.enableVideo();
                engine.muteLocalVideoStream(true);
                engine.muteLocalAudioStream(true);
            }
        }
    }

    @Override
    public void configureCall(boolean local, boolean muted, int profile, boolean swapByUser) {
        if (engine == null) {
            return;
        }
        // With local true, video is enabled, the local video is sent and remote video is received.
        // With local false, both local and remote video are muted, leaving audio only. In both
        // cases the speakerphone is on, remote audio plays, and local audio follows muted.
        if (local) {
            engine.enableVideo();
        }
        engine.setEnableSpeakerphone(true);

        engine.setVideoProfile(profile, swapByUser);
        engine.muteLocalAudioStream(muted);

        engine.muteLocalVideoStream(!local);
        engine.muteAllRemoteAudioStreams(false);
        engine.muteAllRemoteVideoStreams(!local);
    }

    @Override
    public boolean isReady() {
        return engine != null;
    }

    @Override
    public boolean init(Context context, VideoEngineListener listener, String appId) {
        this.listener = new WeakReference<>(listener);

        // An exception from create is printed, which leaves engine null so init returns false.
        try {
            engine = RtcEngine.create(context, appId, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each init starts the delay counter again from zero.
        poorQualityCount = new AtomicInteger();
        poorQualityCount.set(0);

        return engine != null;
    }

    @Override
    public int leaveChannel() {
        if (engine != null) {
            return engine.leaveChannel();
        } else {
            // Without an engine this reports 0, not the -1 the setup methods use.
            return 0;
        }
    }

    @Override
    public int setupLocalVideoMode(android.view.SurfaceView surfaceView, int uid) {
        int rc = -1;
        if (engine != null) {
            // Unlike setupLocalVideo, this does not call enableVideo first and uses the adaptive
            // render mode.
            rc = engine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_ADAPTIVE, uid));
        }
        return rc;
    }

    @Override
    public int setupRemoteVideoMode(android.view.SurfaceView surfaceView, int mode, int uid) {
        int rc = -1;
        if (engine != null) {
            engine.enableVideo();
            rc = engine.setupRemoteVideo(new VideoCanvas(surfaceView, mode, uid));
        }
        return rc;
    }

    @Override
    public void setLocalAudioMuted(boolean muted) {
        if (engine != null) {
            engine.muteLocalAudioStream(muted);
        }
    }

    @Override
    public void muteRemote() {
        if (engine != null) {
            // In callback mode the listener decides how to mute; otherwise all remote video and
            // audio are muted at the engine.
            if (callbackMode) {
                VideoEngineListener l = getListener();
                if (l != null) {
                    l.onMuteRemote(true);
                }
            } else {
                engine.muteAllRemoteVideoStreams(true);
                engine.muteAllRemoteAudioStreams(true);
            }
        }
    }

    @Override
    public void unmuteRemote() {
        if (engine != null) {
            if (callbackMode) {
                VideoEngineListener l = getListener();
                if (l != null) {
                    l.onMuteRemote(false);
                }
            } else {
                engine.muteAllRemoteVideoStreams(false);
                engine.muteAllRemoteAudioStreams(false);
            }
        }
    }

    @Override
    public void enableVideo() {
        if (engine != null) {
            engine.enableVideo();
        }
    }

    @Override
    public String getCallId() {
        return engine != null ? engine.getCallId() : null;
    }

    @Override
    public void switchCamera() {
        if (engine != null) {
            engine.switchCamera();
        }
    }

    /**
     * This and the other overrides that only call super leave their events unhandled here.
     */
    @Override
    public void onApiCallExecuted(String error, int api) {
        super.onApiCallExecuted(error, api);
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);
        if (engine == null) {
            return;
        }
        // Every report with a delay of 3000 or more adds one. For example, six reports of 3500
        // bring the count to 6, which passes the check below.
        if (delay >= 3000) {
            poorQualityCount.set(poorQualityCount.get() + 1);
        }

        // lower the video profile after repeated high audio delay
        if (delay > 3000 && poorQualityCount.get() > 5) {
            poorQualityCount.set(0);

            // Qualities 1 to 4 select profiles 60, 55, 40 and 30. Any other quality keeps the
            // current profile, but the count is still reset.
            switch (quality) {
                case 1: {
                    engine.setVideoProfile(60, false);
                    break;
                }
                case 2: {
                    engine.setVideoProfile(55, false);
                    break;
                }
                case 3: {
                    engine.setVideoProfile(40, false);
                    break;
                }
                case 4: {
                    engine.setVideoProfile(30, false);
                    break;
                }
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
    }

    @Override
    public void onCameraReady() {
        super.onCameraReady();
    }

    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onConnectionInterrupted();
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onConnectionLost();
        }
    }

    @Override
    public void onError(int err) {
        super.onError(err);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onError(err);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        super.onFirstLocalVideoFrame(width, height, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onFirstLocalVideoFrame(width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    /**
     * Leaving is not passed to the listener; only joins and rejoins are.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        super.onLeaveChannel(stats);
    }

    @Override
    public void onLocalVideoStat(int sentBitrate, int sentFrameRate) {
        super.onLocalVideoStat(sentBitrate, sentFrameRate);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRemoteVideoStat(int uid, int delay, int receivedBitrate, int receivedFrameRate) {
        super.onRemoteVideoStat(uid, delay, receivedBitrate, receivedFrameRate);
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        super.onRtcStats(stats);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        super.onUserJoined(uid, elapsed);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        super.onUserMuteVideo(uid, muted);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        super.onUserOffline(uid, reason);
        VideoEngineListener l = getListener();
        if (l != null) {
            l.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onVideoStopped() {
        super.onVideoStopped();
    }

    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
    }
}

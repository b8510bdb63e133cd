package davis.objects;

import android.content.Context;

import davis.ninjatactics.Img;

// component of running, jumping, climbing, and animated diamond object classes
class Animate {

    /**
     * Img is looked up through this context on every frame step, so the frame count is read fresh
     * each time.
     */
    private final Context context;

    private final int framesStartId;
    private final int framesMirrorStartId;

    /**
     * Shared by normal and mirrored playback, so switching direction continues the sequence
     * instead of restarting it.
     */
    private int curFrame;

    // framesStartId and framesMirrorStartId are the starting bitmapIds for frames and mirrored frames respectively
    public Animate(int framesStartId, int framesMirrorStartId, Context context) {

        this.context = context;

        this.framesStartId = framesStartId;
        this.framesMirrorStartId = framesMirrorStartId;

        curFrame = 0;
    }

    /**
     * Sets the position that the next nextFrame call starts from.
     */
    public int getFrameId(int frame) {
        curFrame = frame;
        return framesStartId + frame;
    }

    /**
     * Leaves curFrame unchanged, unlike getFrameId.
     */
    public int getFrameMirrorId(int frame) {
        return framesMirrorStartId + frame;
    }

    // methods used in run, climb, and diamond update methods
    public int nextFrame() {
        // % binds before +, so this is framesStartId + (curFrame % count). If
        // getFrameCount(framesStartId) is 12, curFrame 13 gives framesStartId + 1.
        return framesStartId + curFrame++ % Img.getInstance(context).getFrameCount(framesStartId);
    }

    public int nextFrameMirror() {
        return framesMirrorStartId + curFrame++ % Img.getInstance(context).getFrameCount(framesMirrorStartId);
    }

    public int size() {
        return Img.getInstance(context).getFrameCount(framesStartId);
    }
}

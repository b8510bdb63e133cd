/*
 * Hosts one level on a SurfaceView: it wires touches to the on-screen buttons and the Model,
 * advances the Model in update, and paints the zoomed scene, buttons, hint text and full-screen
 * fades in onDraw. Everything that needs the view's size is built lazily in setUp on the first
 * update, and until then onTouchEvent and onDraw return early. The drawCount and updated flags are
 * shared between the three entry points, and touches and mode changes reset them to force fresh
 * updates and redraws. A GameThread is started only after both resume has set running and
 * surfaceCreated has set surfaceReady, in either order.
 */
package davis.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import davis.levels.Level;
import davis.levels.LevelsActivity;
import davis.levels.LevelsDatabase;
import davis.levels.SetLevelsActivity;
import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.tutorials.help.Help;
import davis.tutorials.hint.Hint;
import davis.tutorials.tutorials.Attack2Tutorial;
import davis.tutorials.tutorials.AttackTutorial;
import davis.tutorials.tutorials.Jump2Tutorial;
import davis.tutorials.tutorials.JumpTutorial;
import davis.tutorials.tutorials.Move2Tutorial;
import davis.tutorials.tutorials.MoveTutorial;
import davis.tutorials.tutorials.Tutorial;

import org.json.JSONException;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {
    private final Activity context;
    private final Model model;
    private final int levelId;
    private final int levelType;
    private final String levelAsString;
    private final ScaleGestureDetector scaleDetector;
    /**
     * A fresh GameThread is built in the constructor, in surfaceCreated and in resume, and start
     * is only ever called on one built in those last two.
     */
    private GameThread thread;
    private Tutorial tutorial;
    private final float scaleFactor;
    /**
     * fadeInTimer and fadeOutTimer count frames of the full-screen fade, the textFade timers count
     * frames of the hint text fade, and the two string ids hold the outgoing and incoming hint.
     */
    private int width, height, diamondsTotal, fadeInTimer, fadeOutTimer, textFadeInTimer, textFadeOutTimer,
            fadeOutStringId, fadeInStringId;
    private GameObject play, undo, switchMove, attack, help, next, replay, starLabel, diamondLabel;
    private Paint hintPaint, buttonsPaint, infoPaint, fadePaint;
    private Rect rect, backgroundRect, fadeRect;
    private float zoom;
    /**
     * Set once the win buttons have been shown, so that after Replay hides them they stay hidden
     * in edit mode; each ninja-mode update with all diamonds collected clears it again.
     */
    private boolean skip = false;
    /**
     * Frames drawn since the last forced redraw; onDraw(canvas, force) stops drawing once it
     * reaches 10 in edit mode without a tutorial.
     */
    private int drawCount = 0;
    /**
     * Set at the end of update; in edit mode without a tutorial it makes later updates return at
     * once until a touch or a switch into edit mode clears it.
     */
    private boolean updated = false;
    private boolean first = true;
    private boolean showButtons = false;
    private boolean win = false;
    private boolean running = false;
    private boolean surfaceReady = false;

    /**
     * Action codes returned by the Model's back, actionDown and actionUp; SHOW_UNDO and
     * SHOW_DELETE pick the undo button's image.
     */
    public static final int NO_CHANGE = 0;
    public static final int SHOW_UNDO = 1;
    public static final int SHOW_DELETE = 2;

    /**
     * Only stores the arguments and builds the Model, thread and detector; the Model is set up
     * with the level string later, in setUp.
     */
    public GamePanel(Activity context, int levelId, int levelType, String levelAsString) {
        super(context);
        this.context = context;
        this.levelId = levelId;
        this.levelType = levelType;
        this.levelAsString = levelAsString;

        scaleFactor = Constants.getScaleFactor(context);
        // Zoom is scaled by the device factor, and the same starting value is restored when help
        // mode is entered.
        zoom = Constants.ZOOM_NORMAL * scaleFactor;

        getHolder().addCallback(this);
        thread = new GameThread(getHolder(), this);
        setFocusable(true);

        model = new Model(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new GameThread(getHolder(), this);
        surfaceReady = true;
        // If resume already ran, the surface was the last thing missing, so the thread starts
        // here.
        if (running) {
            thread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // running is left as it is, so a later surfaceCreated restarts drawing unless pause was
        // called in between.
        thread.end();
    }

    private void setUp() throws JSONException {
        //set up paints
        buttonsPaint = new Paint();
        buttonsPaint.setTextAlign(Paint.Align.CENTER);
        buttonsPaint.setTextSize(Constants.BUTTON_TEXT_SIZE * scaleFactor);
        buttonsPaint.setColor(Color.WHITE);
        infoPaint = new Paint();
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoPaint.setTextSize(65 * scaleFactor);
        infoPaint.setColor(Color.BLACK);
        hintPaint = new Paint();
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(Constants.HINT_TEXT_SIZE * scaleFactor);
        hintPaint.setColor(Color.BLACK);
        fadePaint = new Paint();
        hintPaint.setColor(Color.BLACK);
        hintPaint.setStyle(Paint.Style.FILL);
        // Covers the whole view; it is filled with fadePaint at varying alpha for the full-screen
        // fades.
        fadeRect = new Rect(0, 0, getWidth(), getHeight());
        rect = new Rect();

        //set up buttons
        width = getWidth();
        height = getHeight();
        backgroundRect = new Rect(0, 0, width, height);

        // All top-row buttons sit at y = 50 * scaleFactor; x positions come from scaled constants.
        play = new GameObject(Img.PLAY_BUTTON_ID, Constants.BUTTON_1_X * scaleFactor, 50 * scaleFactor, context);
        undo = new GameObject(Img.UNDO_BUTTON_ID, Constants.BUTTON_2_X * scaleFactor, 50 * scaleFactor, context);
        switchMove = new GameObject(Img.MOVE_BUTTON_ID, Constants.BUTTON_3_X * scaleFactor, 50 * scaleFactor, context);
        attack = new GameObject(Img.ATTACK_BUTTON_ID, Constants.BUTTON_4_X * scaleFactor, 50 * scaleFactor, context);
        // Mirrors the play button's offset from the right edge.
        help = new GameObject(Img.HELP_BUTTON_ID, width - Constants.BUTTON_1_X * scaleFactor, 50 * scaleFactor, context);
        // Next and Replay sit either side of the centre, 65 * scaleFactor below the middle; for
        // example, with height 1000 and scaleFactor 1, y = (1000 + 130) / 2 = 565.
        next = new GameObject(Img.BUTTON_ID, width / 2 + Constants.TEXT_BUTTON_WIDTH * scaleFactor / 1.5, (height + 130 * scaleFactor) / 2, context);
        replay = new GameObject(Img.BUTTON_ID, width / 2 - Constants.TEXT_BUTTON_WIDTH * scaleFactor / 1.5, (height + 130 * scaleFactor) / 2, context);

        starLabel = new GameObject(Img.GROUND_STAR_BUTTON_ID, Constants.BUTTON_6_X * scaleFactor, 50 * scaleFactor, context);
        // Shares the attack button's x, which works because labels are drawn only in ninja mode
        // and attack only in edit mode.
        diamondLabel = new GameObject(Img.DIAMOND_BUTTON_ID, Constants.BUTTON_4_X * scaleFactor, 50 * scaleFactor, context);

        //set up model
        model.setUp(levelAsString, width, height);

        // Only SET and TUTORIAL levels can get a tutorial and a help button; every other type
        // hides help off screen.
        if (levelType == Level.SET || levelType == Level.TUTORIAL) {
            //set up help
            int opacityDelay = 0;
            // For a tutorial launch the opacity delay stays 0.
            if(levelType != Level.TUTORIAL){
                switch (levelId) {
                    case Constants.MOVE2_TUTORIAL_LEVEL_ID:
                        opacityDelay = 20000;
                        break;
                    case Constants.JUMP2_TUTORIAL_LEVEL_ID:
                        opacityDelay = 30000;
                        break;
                    case Constants.ATTACK2_TUTORIAL_LEVEL_ID:
                        opacityDelay = 40000;
                        break;
                }
            }
            // Level ids other than the six tutorial ids leave tutorial null; JumpTutorial and
            // AttackTutorial take no delay argument.
            switch (levelId) {
                case Constants.MOVE_TUTORIAL_LEVEL_ID:
                    tutorial = new MoveTutorial(opacityDelay, play, undo, model, width, height, context);
                    break;
                case Constants.MOVE2_TUTORIAL_LEVEL_ID:
                    tutorial = new Move2Tutorial(opacityDelay, play, undo, model, width, height, context);
                    break;
                case Constants.JUMP_TUTORIAL_LEVEL_ID:
                    tutorial = new JumpTutorial(play, undo, switchMove, model, width, height, context);
                    break;
                case Constants.JUMP2_TUTORIAL_LEVEL_ID:
                    tutorial = new Jump2Tutorial(opacityDelay, play, undo, switchMove, model, width, height, context);
                    break;
                case Constants.ATTACK_TUTORIAL_LEVEL_ID:
                    tutorial = new AttackTutorial(play, undo, switchMove, attack, model, width, height, context);
                    break;
                case Constants.ATTACK2_TUTORIAL_LEVEL_ID:
                    tutorial = new Attack2Tutorial(opacityDelay, play, undo, switchMove, attack, model, width, height, context);
            }
            // Without a tutorial there are no help infos, so the help button is moved off screen
            // instead.
            if (tutorial == null) {
                help.setY(Constants.BUTTON_OFF_SCREEN * scaleFactor);
            } else model.setHelp(new Help(tutorial.getHelpInfos()));
            // These comparisons rely on the tutorial level ids being ordered, so any level
            // numbered below the jump tutorial hides the move/jump switch, and below the attack
            // tutorial also hides attack.
            if(levelId < Constants.JUMP_TUTORIAL_LEVEL_ID) switchMove.setY(Constants.BUTTON_OFF_SCREEN * scaleFactor);
            if(levelId < Constants.ATTACK_TUTORIAL_LEVEL_ID) attack.setY(Constants.BUTTON_OFF_SCREEN * scaleFactor);
        } else help.setY(Constants.BUTTON_OFF_SCREEN * scaleFactor);

        //count diamonds
        diamondsTotal = model.diamondsTotal();

        //hint text fade in
        textFadeInTimer = 10;
        textFadeOutTimer = 0;
        fadeInStringId = Hint.NO_TEXT;
        fadeOutStringId = Hint.NO_TEXT;
        fadeInTimer = 0;
        fadeOutTimer = 0;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before setUp has run are consumed and ignored.
        if (first) return true;
        // Forces update and drawing to resume after an idle stretch in edit mode.
        drawCount = 0;
        updated = false;

        scaleDetector.onTouchEvent(event);

        int action = NO_CHANGE;
        int x = (int) event.getX(), y = (int) event.getY();
        // Maps the screen point into model coordinates by undoing the zoom about the view centre;
        // for example, width 1000, zoom 2 and touch x 700 give 500 + 200 / 2 = 600.
        int x1 = (int) (width / 2 + (event.getX() - width / 2) / zoom);
        int y1 = (int) (height / 2 + (event.getY() - height / 2) / zoom);
        // The same mapping applied to the attack button's position, whose result is passed to
        // actionUp on release.
        int x2 = (int) (width / 2 + (attack.getX() - width / 2) / zoom);
        int y2 = (int) (height / 2 + (attack.getY() - height / 2) / zoom);

        // Play is always hit-tested, while the other buttons respond only in edit mode with the
        // win buttons hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            play.handleActionDown(x, y);
            if (model.getMode() == Model.EDIT_MODE && !showButtons) {
                undo.handleActionDown(x, y);
                switchMove.handleActionDown(x, y);
                attack.handleActionDown(x, y);
                help.handleActionDown(x, y);
            }

            // Only the first touched button in this order acts: undo, switch, play, attack, help.
            if (undo.isTouched()) {
                action = model.back();
                if (tutorial != null) {
                    tutorial.tempPause(zoom);
                }
            } else if (switchMove.isTouched()) {
                setDrawJumpOn(!model.isDrawJumpOn());
            } else if (play.isTouched()) {
                if (model.getMode() == Model.EDIT_MODE) setMode(Model.NINJA_MODE);
                else setMode(Model.EDIT_MODE);
            } else if (attack.isTouched()) {
                // The attack is placed at the model-space point of the touch, and the undo button
                // turns into a delete button.
                model.addAttack(x1, y1);
                action = SHOW_DELETE;
            } else if (help.isTouched()) {
                // Entering help resets the zoom to normal; pressing help again while in help does
                // nothing.
                if (model.getMode() != Model.HELP_MODE) {
                    zoom = Constants.ZOOM_NORMAL * scaleFactor;
                    setMode(Model.HELP_MODE);
                }
            }


            // While the win buttons are shown in edit mode, taps go to Replay and Next instead of
            // the model.
            if (model.getMode() == Model.EDIT_MODE && showButtons) {
                replay.handleActionDown(x, y);
                next.handleActionDown(x, y);
                if (replay.isTouched()) {
                    Media.getInstance(context).playButton();
                    showButtons = false;
                } else if (next.isTouched()) {
                    // Only SET levels report NEXT to the calling activity before it is finished.
                    if (levelType == Level.SET) context.setResult(SetLevelsActivity.NEXT, new Intent());
                    Media.getInstance(context).playButton();
                    end();
                }
            } else if (!play.isTouched() && !undo.isTouched() && !switchMove.isTouched()) {
                action = model.actionDown(x1, y1);
            }

            if (action == SHOW_UNDO) undo.setBitmapId(Img.UNDO_BUTTON_ID);
            else if (action == SHOW_DELETE) undo.setBitmapId(Img.DELETE_BUTTON_ID);
        }

        // Drags are ignored while the win buttons are up; a true result from actionMove pauses the
        // tutorial.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!showButtons) {
                if (model.actionMove(width, height, x1, y1)) {
                    if (tutorial != null) {
                        tutorial.tempPause(zoom);
                    }
                }
            }
        }

        // Every button's touched flag is cleared on release, whatever was pressed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            play.setTouched(false);
            undo.setTouched(false);
            switchMove.setTouched(false);
            attack.setTouched(false);
            help.setTouched(false);

            if (model.actionUp(x2, y2) == SHOW_DELETE) {
                undo.setBitmapId(Img.DELETE_BUTTON_ID);
            }
        }

        // Reset again after handling, because the calls above may have drawn or updated in
        // between.
        drawCount = 0;
        updated = false;
        return true;
    }

    public void update() {
        if (first) {
            try {
                // Setup is deferred to the first update because it reads getWidth and getHeight,
                // which are only sized once the surface exists. If it fails, the activity is
                // finished and this update stops here.
                setUp();
                first = false;
            } catch (JSONException | NullPointerException e) {
                end();
                return;
            }
        }
        // The model is frozen while the full-screen fade-out is running.
        if (fadeOutTimer > 0) return;
        // Idle editing without a tutorial needs no updates until a touch clears updated.
        if (updated && model.getMode() == Model.EDIT_MODE && tutorial == null) return;

        // The model reports the mode it wants, and setMode acts only if that differs from the
        // current mode.
        setMode(model.update(zoom));

        int stringId = Hint.NO_TEXT;
        if (model.getMode() == Model.EDIT_MODE) {
            if (showButtons) stringId = R.string.win;
            else if (tutorial != null) stringId = tutorial.update(zoom, model.isDrawJumpOn());
        } else if (model.getMode() == Model.NINJA_MODE) {
            // A level with zero diamonds counts as won on the first ninja-mode update, provided
            // the model reports zero obtained.
            if (model.diamondsObtained() == diamondsTotal) {
                skip = false;
                // The win is recorded once per panel: SET levels are marked beaten in the
                // database, and other levels return BEAT to the caller.
                if (!win) {
                    win = true;
                    if (levelType == Level.SET) LevelsDatabase.getInstance(context).setSetBeaten(levelId);
                    else context.setResult(LevelsActivity.BEAT, new Intent());
                }
                stringId = R.string.win;
            } else if (tutorial instanceof MoveTutorial) {
                stringId = R.string.watch;
            }
        }

        setHintText(stringId);
        // The win buttons appear after the win, while skip keeps Replay from being undone by the
        // next update.
        if (win && !skip) {
            showButtons = true;
            skip = true;
        }
        updated = true;
    }

    //when idle in planning mode without a tutorial, stops redrawing after 10 frames unless forced
    protected void onDraw(Canvas canvas, boolean force) {
        // A tutorial or any mode other than edit always redraws.
        if (drawCount < 10 || model.getMode() != Model.EDIT_MODE || force || tutorial != null) onDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (first) return;
        try {
            //draw background
            canvas.drawBitmap(Img.getInstance(context).getBitmap(Img.BACKGROUND_ID), null, backgroundRect, null);

            //draw fade out
            if (fadeOutTimer > 0) {
                // Alpha rises as the timer counts down; with FADE_TIME F, timer F gives 0 and
                // timer 1 gives 255 - 255 / F, covering the scene until the fade ends.
                int alpha = 255 - (int) ((double) fadeOutTimer / Constants.FADE_TIME * 255);
                fadePaint.setAlpha(alpha);
                canvas.drawRect(fadeRect, fadePaint);
                fadeOutTimer--;
                drawCount = 0;
                // Returning here skips the scene, so the fade-in below begins only once the
                // fade-out has reached zero.
                return;
            }

            canvas.save();
            // Translating and then scaling maps a model point p to centre + (p - centre) * zoom,
            // the inverse of the touch mapping.
            canvas.translate((width - width * zoom) / 2, (height - height * zoom) / 2);
            canvas.scale(zoom, zoom);
            model.onDraw(canvas);
            canvas.restore();

            //draw static stuff
            play.draw(canvas);
            if (model.getMode() == Model.EDIT_MODE) {
                if (showButtons) {
                    next.draw(canvas);
                    replay.draw(canvas);

                    // Subtracting half of descent plus ascent centres the label vertically on the
                    // button.
                    canvas.drawText(context.getString(R.string.next), (int) next.getX(), (int) next.getY() - (buttonsPaint.descent() + buttonsPaint.ascent()) / 2, buttonsPaint);
                    canvas.drawText(context.getString(R.string.replay), (int) replay.getX(), (int) replay.getY() - (buttonsPaint.descent() + buttonsPaint.ascent()) / 2, buttonsPaint);
                } else {
                    undo.draw(canvas);
                    switchMove.draw(canvas);
                    attack.draw(canvas);
                    help.draw(canvas);

                    if(tutorial != null) tutorial.draw(canvas);
                }
            } else if (model.getMode() == Model.NINJA_MODE) {
                String info = model.starsLeft() + "";
                infoPaint.getTextBounds(info, 0, info.length(), rect);
                // The number is right-aligned so that it ends 65 * scaleFactor left of its label
                // icon.
                int xNum = (int) (starLabel.getX() - 65 * scaleFactor - rect.width());
                starLabel.draw(canvas);
                canvas.drawText(info, xNum, rect.height() / 2 + 50 * scaleFactor, infoPaint);

                info = model.diamondsObtained() + "/" + diamondsTotal;
                infoPaint.getTextBounds(info, 0, info.length(), rect);
                xNum = (int) (diamondLabel.getX() - 65 * scaleFactor - rect.width());
                diamondLabel.draw(canvas);
                canvas.drawText(info, xNum, rect.height() / 2 + 50 * scaleFactor, infoPaint);
            }

            //draw hint text
            if (fadeOutStringId != Hint.NO_TEXT && textFadeOutTimer > 0) {
                // The outgoing text fades over 10 frames; for example, timer 5 gives alpha 127.
                int alpha = (int) ((double) (textFadeOutTimer) / 10 * 255);
                hintPaint.setAlpha(alpha);
                textFadeOutTimer--;
                canvas.drawText(context.getString(fadeOutStringId), width / 2, height / 2, hintPaint);
                drawCount = 0;
            } else if (fadeInStringId != Hint.NO_TEXT) {
                // setHintText starts this timer at 20, so frames 20 to 11 keep the new text
                // invisible while the old one fades out.
                if (textFadeInTimer > 10) {
                    hintPaint.setAlpha(0);
                    textFadeInTimer--;
                    drawCount = 0;
                } else if (textFadeInTimer <= 0) {
                    hintPaint.setAlpha(255);
                } else {
                    // This ramps alpha up over frames 10 to 1: timer 10 gives 0, timer 5 gives 128
                    // and timer 1 gives 230.
                    int alpha = 255 - (int) ((double) (textFadeInTimer) / 10 * 255);
                    hintPaint.setAlpha(alpha);
                    textFadeInTimer--;
                    drawCount = 0;
                }
                canvas.drawText(context.getString(fadeInStringId), width / 2, height / 2, hintPaint);
            }

            //draw fade in
            if (fadeInTimer > 0) {
                // Alpha falls from 255 toward 0 as the timer counts down, so the scene reappears
                // after the fade-out.
                int alpha = (int) ((double) (fadeInTimer) / Constants.FADE_TIME * 255);
                fadePaint.setAlpha(alpha);
                canvas.drawRect(fadeRect, fadePaint);
                fadeInTimer--;
                drawCount = 0;
            }

            // Frames that end in a NullPointerException skip this increment and are dropped
            // silently.
            drawCount++;
        } catch (NullPointerException ignored) {
        }
    }

    private void setHintText(int stringId) {
        // An unchanged id leaves the timers alone, so calling this on every update does not
        // restart the fade.
        if (fadeInStringId != stringId) {
            // Old text fades out over 10 frames before the new one starts. A stringId of NO_TEXT
            // means no text, so passing NO_TEXT just fades out the current hint.
            textFadeOutTimer = 10;
            textFadeInTimer = 20;
            fadeOutStringId = fadeInStringId;
            fadeInStringId = stringId;
        }
    }

    private void end() {
        context.finish();
        // Passing 0 and 0 finishes the activity with no transition animation.
        context.overridePendingTransition(0, 0);
    }

    /**
     * Each branch acts only on a real change of mode, so repeated calls with the current mode do
     * nothing.
     */
    private void setMode(int mode) {
        if (mode == Model.EDIT_MODE && model.getMode() != Model.EDIT_MODE) {
            // Leaving help triggers the same full-screen fade that entering it does.
            if(model.getMode() == Model.HELP_MODE) fadeInAndOut();
            play.setBitmapId(Img.PLAY_BUTTON_ID);
            model.setMode(mode);
            Media.getInstance(context).startPlanning();
            if (tutorial != null) tutorial.tempPause(zoom);
            // Clearing these makes the idle-skipping in update and onDraw run again after the
            // switch.
            drawCount = 0;
            updated = false;
        } else if (mode == Model.NINJA_MODE && model.getMode() != Model.NINJA_MODE) {
            play.setBitmapId(Img.STOP_BUTTON_ID);
            model.setMode(mode);
            Media.getInstance(context).startAction();
            // Starting a run hides any win buttons.
            showButtons = false;
        } else if (mode == Model.HELP_MODE && model.getMode() != Model.HELP_MODE){
            fadeInAndOut();
            // In help the play button shows stop, and pressing it returns to edit mode.
            play.setBitmapId(Img.STOP_BUTTON_ID);
            model.setMode(mode);
            Media.getInstance(context).startPlanning();
        }
    }

    private void fadeInAndOut(){
        // Any hint text is dropped at once, and both screen fades are set to FADE_TIME, so the
        // fade-out runs first and the fade-in follows.
        textFadeInTimer = 0;
        textFadeOutTimer = 0;
        fadeInStringId = Hint.NO_TEXT;
        fadeOutStringId = Hint.NO_TEXT;
        fadeInTimer = Constants.FADE_TIME;
        fadeOutTimer = Constants.FADE_TIME;
    }

    private void setDrawJumpOn(boolean drawJumpOn) {
        // The icon and the model flag change only when the value actually flips.
        if (model.isDrawJumpOn() && !drawJumpOn) {
            switchMove.setBitmapId(Img.MOVE_BUTTON_ID);
            model.setDrawJumpOn(drawJumpOn);
        } else if (!model.isDrawJumpOn() && drawJumpOn) {
            switchMove.setBitmapId(Img.JUMP_BUTTON_ID);
            model.setDrawJumpOn(drawJumpOn);
        }
    }

    public void resume() {
        thread = new GameThread(getHolder(), this);
        // If the surface does not exist yet, surfaceCreated starts the thread instead.
        running = true;
        if (surfaceReady) {
            thread.start();
        }
    }

    public void pause() {
        // Clearing running keeps a later surfaceCreated from restarting the thread while paused.
        running = false;
        thread.end();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch zoom is ignored in help mode, whose zoom stays fixed at normal.
            if (model.getMode() != Model.HELP_MODE) {
                zoom *= detector.getScaleFactor();
                // The zoom is clamped between ZOOM_MIN and ZOOM_MAX after each pinch step.
                zoom = Math.max(Constants.ZOOM_MIN, Math.min(zoom, Constants.ZOOM_MAX));

                if(tutorial != null) tutorial.tempPause(zoom);
                // The model is told to cancel its screen move so that a pinch does not also act as
                // a drag.
                model.cancelScreenMove();
                invalidate();
            }
            return true;
        }
    }
}

/*
 * Finishes playback once every labelled path has run, keeping the hero falling, standing, or on
 * one fixed bitmap while on a ladder.
 */
package davis.paths;

import davis.objects.Hero;

class EndPath {
    private int playNum;

    public EndPath() {
        reset();
    }

    public boolean update(Hero dave, boolean ladder, boolean fall) {
        if (fall) {
            dave.yMove(dave.getYSpeed());
            dave.fall();
        }
        else if (!ladder) {
            dave.stand();
        }
        else {
            dave.setBitmapId(84);
        }

        // Returns true for 101 calls after reset, then false.
        if (playNum > 100) {
            return false;
        }
        playNum++;
        return true;
    }

    public void reset() {
        playNum = 0;
    }
}

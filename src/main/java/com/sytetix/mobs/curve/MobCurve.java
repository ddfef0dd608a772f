package com.sytetix.mobs.curve;

/** Mob level curve: 20 at level 1, with a per-level step that grows every 25 levels. */
public final class MobCurve {
    private MobCurve() {}
    public static double zombie(int level) {
        // Levels below 1 count as 1. Tenths are computed in long arithmetic: level 1 gives 20.0,
        // level 2 gives 21.1, level 25 gives 46.4, and level 26 gives 48.6.
        long levels = Math.max(1, level) - 1L;
        long completed = levels / 25L;
        long remainder = levels % 25L;
        long stepTotal = levels + 25L * completed * (completed - 1L) / 2L
                + completed * (remainder + 1L);
        return (200 + 11 * stepTotal) / 10.0;
    }
}

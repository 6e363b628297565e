/*
 * Orders WorldcupItemWithRank items from the highest score to the lowest.
 */
package com.garbetra.girlsinger.worldcup.ranking;

import com.garbetra.girlsinger.worldcup.model.WorldcupItemWithRank;

import java.util.Comparator;

/**
 * Orders items by descending score.
 */
public final class ScoreComparator implements Comparator {

    public int compareScores(WorldcupItemWithRank first, WorldcupItemWithRank second) {
        int firstScore = first.getScore();
        int secondScore = second.getScore();
        // Scores 7 and 3 give -1, which puts 7 first, and equal scores give 0.
        return firstScore > secondScore ? -1 : (firstScore < secondScore ? 1 : 0);
    }

    @Override
    public int compare(Object first, Object second) {
        // Any element that is not a WorldcupItemWithRank throws ClassCastException here.
        return this.compareScores((WorldcupItemWithRank) first, (WorldcupItemWithRank) second);
    }

}

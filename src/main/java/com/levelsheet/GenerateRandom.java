package com.levelsheet;

import java.util.Random;

public class GenerateRandom {

    private static final Random random = new Random();

    /**
     * Returns a random value from 0 to max - 1.
     */
    public static int getRandom(int max) {
        // max must be positive; Random.nextInt throws IllegalArgumentException for zero or below.
        return random.nextInt(max);
    }
}

/*
 * Reversible character masking with an incrementing integer key, plus a random key source. Calling
 * scramble twice with the same starting key restores the input, since XOR undoes itself.
 */
package fr.m2m.capture.geom;

import java.util.Random;

public class GPlaneStrings {
    
    public static String scramble(String key, int pk) {
        final char[] characters = key.toCharArray();

        for (int i = 0, length = characters.length; i != length; i++, pk++) {
            // XOR each char with the running key masked to 0x5F
            characters[i] = (char) (characters[i] ^ (pk & (((1 << 7) - 1) ^ 32)));
        }
        final String registered = String.valueOf(characters, 0, characters.length);
        return registered;
    }
    
    public static int randomKey(){
        // nextInt(75) yields 0 to 74, so keys fall in 1 to 75.
        return new Random().nextInt(75)+1;
    }
}

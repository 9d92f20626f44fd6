/*
 * Returns Kotlin's shared default Random; a subclass can override it to supply another one.
 */
package app.platform;

import kotlin.random.Random;

public class RandomBase {
    public Random defaultRandom() {
        return Random.Default;
    }
}

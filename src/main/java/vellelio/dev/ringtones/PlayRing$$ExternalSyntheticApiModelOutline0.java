/*
 * Declares an empty final class that has no fields or methods.
 */
package vellelio.dev.ringtones;

public final /* synthetic */ class PlayRing$$ExternalSyntheticApiModelOutline0 {
}

package britenex.anxious.entity;

/**
 * A sound category tab; only named as a type by SoundTypeResultListener.
 */
public class TabTitle {
}

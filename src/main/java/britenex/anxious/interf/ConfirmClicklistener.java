/*
 * Single callback carrying one boolean flag with the confirm click.
 */
package britenex.anxious.interf;

public interface ConfirmClicklistener {
    void onConfirmClick(boolean done);
}

package dradelor.sdk.support.player.manager.model;

/**
 * DESC：Position Interface
 */
public interface IPosition {
    /**
     * Get position time
     * @return position
     * */
    long getPosition();


    /**
     * Set position value
     * @param position position
     * */
    void setPosition(long position);


    /**
     * Set play with position
     * @param play true, then play with position
     * */
    void    setPlayWithPosition(boolean play);


    /**
     * Is should play with position
     * @return true indicator play with position, otherwise play from zero point.
     * */
    boolean playWithPosition();
}

/*
 * Holds a playback position and a flag for resuming from it; the flag only takes effect while the
 * position is above zero.
 */
package dradelor.sdk.support.player.manager.model;

/**
 * DESC: Position Model
 */
public class PositionModel implements IPosition{
    /** position*/
    private long position;
    /** Should it play with record position*/
    private boolean playWithPosition;

    public PositionModel(Builder builder){
        this.position = builder.position;
        this.playWithPosition = builder.playWithPosition;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public boolean playWithPosition() {
        // Both conditions must hold: with the flag set and position 5000 this returns true, but
        // with position 0 it returns false, so playback starts from the beginning.
        return playWithPosition && position > 0;
    }

    @Override
    public void setPlayWithPosition(boolean play) {
        this.playWithPosition = play;
    }

    /**
     * Unlike the builder, this setter does no clamping; a negative value is stored, and
     * playWithPosition then returns false.
     */
    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "PositionModel{" +
                "position=" + position +
                ", playWithPosition=" + playWithPosition +
                '}';
    }

    public static class Builder{
        /** position*/
        private long position;
        /** Should it play with record position*/
        private boolean playWithPosition = false;

        public PositionModel build(){
            // Negative positions are clamped to 0 at build time, for example -300 becomes 0.
            if (position < 0){
                position = 0;
            }
            return new PositionModel(this);
        }

        public Builder playWithPosition(boolean play) {
            this.playWithPosition = play;
            return this;
        }

        public Builder setPosition(long position) {
            this.position = position;
            return this;
        }
    }

}

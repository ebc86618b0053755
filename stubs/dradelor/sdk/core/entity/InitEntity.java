package dradelor.sdk.core.entity;

/**
 * Stand-in for the JS engine's init answer (the engine is not served): the SDK id.
 */
public class InitEntity {
    public String id;
}

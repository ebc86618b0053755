/*
 * Strategies that DefinitionSelector accepts for picking one definition from a list.
 */
package dradelor.sdk.support.player.manager.definition;

public enum DefinitionSelectStrategy {
    HIGHEST_DEF,
    LOWEST_DEF,
    MEDIUM_DEF,
    SPECIFIED_LOWER_DEF,
    SPECIFIED_HIGHER_DEF,
    SPECIFIED_LOWEST_DEF,
    SPECIFIED_HIGHEST_DEF
}

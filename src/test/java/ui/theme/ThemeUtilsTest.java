/*
 * Checks ThemeUtils against AppTheme in three cases: resolving a colour attribute the theme sets,
 * falling back to a default where it sets none, and blending two colours at a given alpha.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.huan.hanzidegushi.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    private final Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final int primary = androidx.appcompat.R.attr.colorPrimary;
    /**
     * drawableTint is used as an attribute that AppTheme leaves unset.
     */
    private final int unset = androidx.appcompat.R.attr.drawableTint;

    @Test
    public void resolvesThemeColoursAndFallsBackWhereTheThemeSetsNone() {
        // AppTheme's colorPrimary is expected to resolve to the primary_material_dark colour.
        int expected = themed.getColor(androidx.appcompat.R.color.primary_material_dark);
        assertEquals(expected, ThemeUtils.resolveThemeInt(themed, primary, Color.RED));
        assertEquals(Color.RED, ThemeUtils.resolveThemeInt(themed, unset, Color.RED));
        assertEquals(expected, ThemeUtils.resolveViewThemeInt(new View(themed), primary));
    }

    @Test
    public void aViewWhoseThemeLacksTheAttributeIsRefused() {
        // The View variant takes no fallback value, so an unset attribute throws
        // IllegalArgumentException instead of returning a default.
        assertThrows(IllegalArgumentException.class, () -> ThemeUtils.resolveViewThemeInt(new View(themed), unset));
    }

    @Test
    public void blendsTheTintOverTheBaseAtTheGivenAlpha() {
        // The second argument is the tint. At 0.5, white over black gives 255 × 0.5 = 127.5 per
        // channel, which comes out as 128. At 1 the tint replaces the base entirely.
        assertEquals(Color.rgb(128, 128, 128), ThemeUtils.blendWithAlpha(Color.BLACK, Color.WHITE, 0.5f));
        assertEquals(Color.WHITE, ThemeUtils.blendWithAlpha(Color.BLACK, Color.WHITE, 1f));
    }
}

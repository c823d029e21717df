/*
 * Covers the StringUtils helpers used by the list headers, site icons and app name and icon
 * lookups. Some tests depend on Robolectric resources, such as the xhdpi qualifier and the shadow
 * package manager, which is given an icon for this package.
 */
package app.applock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.brivanix.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void initialsGiveTheBlacklistHeaders() {
        // Null, empty and names that start with a non-letter, such as a phone number, all fall
        // under "#".
        assertEquals("#", StringUtils.getInitials(null));
        assertEquals("#", StringUtils.getInitials(""));
        assertEquals("#", StringUtils.getInitials("+1 555"));
        // A lowercase first letter is returned in upper case.
        assertEquals("B", StringUtils.getInitials("bob"));
        // A name in Han characters still gets a letter header rather than "#".
        assertEquals("Z", StringUtils.getInitials("\u5f20\u4e09"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByDensity() {
        // xhdpi has a density factor of 2, so 280 dp becomes 560 px.
        assertEquals(560, StringUtils.dpToPx(RuntimeEnvironment.getApplication(), 280f));
    }

    @Test
    public void defaultSitesHaveIconsOthersNone() {
        // The match accepts a mobile host with a path and a host without a trailing slash; a site
        // with no icon gives 0.
        assertEquals(R.mipmap.ic_site_youtube, StringUtils.getIconResId("https://m.youtube.com/"));
        assertEquals(R.mipmap.ic_site_gmail, StringUtils.getIconResId("https://mail.google.com"));
        assertEquals(0, StringUtils.getIconResId("https://example.org"));
    }

    @Test
    public void selfLockWithNoPackageNamesThisApp() {
        Context context = RuntimeEnvironment.getApplication();
        // A null package stands for this app, so its own app_name string is returned.
        assertEquals(context.getString(R.string.app_name), StringUtils.getAppName(context, null));
        ColorDrawable icon = new ColorDrawable(Color.BLUE);
        shadowOf(context.getPackageManager()).setApplicationIcon(context.getPackageName(), icon);
        // assertSame checks that the package manager's icon object is handed back unchanged.
        assertSame(icon, StringUtils.getAppIcon(context, null));
    }
}

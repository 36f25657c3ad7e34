/*
 * Checks the helpers that sit outside the screens, such as parsing, parcelling, formatting,
 * profile naming and dialogs. Each test builds a small input itself and checks the result
 * directly. All tests run with AppCase's reset state and backend, which the download test relies
 * on to answer a path it does not serve.
 */
package com.obrevia;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.obrevia.dialog.DialogsHelper;
import com.obrevia.dialog.PopupConfirmDialog;
import com.obrevia.dialog.PopupDialog;
import com.obrevia.net.BaseItem;
import com.obrevia.net.MyProtocol;
import com.obrevia.net.Server;
import com.obrevia.net.ServerInfoItem;
import com.obrevia.net.XmlApi;
import com.obrevia.ovpn.R;
import com.obrevia.utils.CommonUtils;
import com.obrevia.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends AppCase {

    @Test
    public void parseXmlReadsEachFieldOfAnIndentedFeed() {
        // The indentation and newlines between tags check that whitespace text is not taken as a
        // field value.
        String feed = "<list>\n"
                + "  <ServerInfo>\n    <id>1</id>\n    <server>de1.example</server>\n    <ovpn>de.ovpn</ovpn>\n"
                + "    <country>Germany</country>\n    <flag>de</flag>\n  </ServerInfo>\n"
                + "  <ServerInfo>\n    <id>2</id>\n    <server>jp1.example</server>\n    <ovpn>jp.ovpn</ovpn>\n"
                + "    <country>Japan</country>\n    <flag>jp</flag>\n  </ServerInfo>\n</list>\n";
        // Items come back in feed order, so index 1 is the second ServerInfo.
        List<BaseItem> items = XmlApi.parseXML(feed, MyProtocol.XmlTag_ServerInfo, new ServerInfoItem());
        assertEquals(2, items.size());
        ServerInfoItem japan = (ServerInfoItem) items.get(1);
        assertEquals("2", japan.getId());
        assertEquals("jp1.example", japan.mServer);
        assertEquals("jp.ovpn", japan.mOvpn);
        assertEquals("Japan", japan.mCountry);
        assertEquals("jp", japan.mFlagIconName);
        assertEquals("Germany", ((ServerInfoItem) items.get(0)).mCountry);
    }

    @Test
    public void aServerInfoItemComesBackFromABundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", new ServerInfoItem("2", "jp1.example", "jp.ovpn", "Japan", "jp"));
        Parcel parcel = Parcel.obtain();
        // Writing the bundle and reading it back from position 0 forces a real parcel round trip
        // instead of handing back the stored object.
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader lets the bundle find ServerInfoItem's CREATOR when reading it back.
        ServerInfoItem back = parcel.readBundle(ServerInfoItem.class.getClassLoader()).getParcelable("item");
        assertEquals("jp1.example", back.mServer);
        assertEquals("jp", back.mFlagIconName);
    }

    @Test
    public void theAddressInAPageKeepsItsEncodedDots() {
        // The dots appear as HTML numeric character references, which the filter must turn back
        // into plain dots.
        String html = "<!-- do not script -->\n<a href=\"//whatismyipaddress.com/ip/192&#46;0&#46;2&#46;7\""
                + " style=\"font-weight:bold;color:#007cc3;font-size:26px;text-decoration: none;\">192&#46;0&#46;2&#46;7</a>"
                + "\n\n<!-- do not script -->\n";
        assertEquals("192.0.2.7", CommonUtils.getFilterIpAddrFromHtml(html));
    }

    @Test
    public void aFailedDownloadGivesNoFile() {
        // The backend serves no such page, so the download gives null instead of a file.
        assertNull(Server.downloadFileByUrl(RuntimeEnvironment.getApplication(), Constants.DOMAIN + "missing.html"));
    }

    @Test
    public void formatYearMonthPutsTheYearFirstForAnyChineseLocale() {
        // Milliseconds since the epoch.
        long march2024 = 1710000000000L;
        try {
            // A bare zh locale, with no country, must still give the year first.
            CommonUtils.setLocale(new Locale("zh"));
            assertEquals("2024-03", CommonUtils.formatYearMonth(march2024));
            CommonUtils.setLocale(Locale.ENGLISH);
            assertEquals("03-2024", CommonUtils.formatYearMonth(march2024));
        } finally {
            // Restores English so that a failing assertion does not leave the Chinese locale set
            // for later tests.
            CommonUtils.setLocale(Locale.ENGLISH);
        }
    }

    @Test
    public void formatTimeFromSecondPadsHoursUnderAHundred() {
        // 3725 s is 1 h 2 min 5 s, and each part is padded to two digits.
        assertEquals("01:02:05", CommonUtils.formatTimeFromSecond(3725));
        // Hours above 99 are printed in full, not cut to two digits.
        assertEquals("123:00:00", CommonUtils.formatTimeFromSecond(123 * 3600));
    }

    @Test
    public void setUniqueProfileNameNumbersATakenName() {
        ProfileManager profiles = ProfileManager.getInstance();
        VpnProfile first = new VpnProfile("Helpers Server");
        // The context is passed as null, so the naming needs only the profile manager.
        CommonUtils.setUniqueProfileName(null, profiles, first);
        assertEquals("Helpers Server", first.mName);
        // Adding the first profile is what makes the name taken when the second is named.
        profiles.addProfile(first);
        VpnProfile second = new VpnProfile("Helpers Server");
        CommonUtils.setUniqueProfileName(null, profiles, second);
        assertEquals("Helpers Server 2", second.mName);
    }

    @Test
    public void waitAndConfirmDialogsOpenWithTheirLayouts() {
        // A plain activity is enough to host the dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog wait = DialogsHelper.createWaitDialog(activity, R.string.loading);
        wait.show();
        assertTrue(wait.isShowing());
        assertEquals(string(R.string.loading), ((TextView) wait.findViewById(R.id.txt_message)).getText().toString());

        final AtomicBoolean confirmed = new AtomicBoolean();
        Dialog confirm = DialogsHelper.createConfirmDialog(activity, "Sure?", new PopupDialog.OnButtonClickListener() {
            @Override
            public void onClick(PopupDialog dialog, View which) {
                confirmed.set(true);
            }
        }, true);
        confirm.show();
        assertEquals("Sure?", ((TextView) confirm.findViewById(R.id.txt_message)).getText().toString());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btn_cancel).getVisibility());
        // One confirm tap must both call the listener and close the dialog.
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(confirmed.get());
        assertFalse(confirm.isShowing());

        // Built with a null listener; the texts set after construction still reach their views
        // when it shows.
        PopupConfirmDialog popup = new PopupConfirmDialog(activity, "Title", null);
        popup.setMsg("Message");
        popup.setSubMsg("Sub");
        popup.show();
        assertEquals("Message", ((TextView) popup.findViewById(R.id.txvMsg)).getText().toString());
        assertEquals("Sub", ((TextView) popup.findViewById(R.id.txvSubMsg)).getText().toString());
    }
}

package com.brilatec.moneytalks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.brilatec.apptest.Screen;
import com.brilatec.moneytalks.activities.EditProfileActivity;
import com.brilatec.moneytalks.activities.SettingActivity;
import com.brilatec.moneytalks.activities.StartActivity;
import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() {
        StubServer.startForApps();
    }

    @Before
    public void reset() {
        StubServer.reset();
    }

    @After
    public void end() throws Exception {
        Session.endProcess();
    }

    @Test
    public void editingTheProfileSavesIt() throws Exception {
        SettingActivity settings = SponsorsTest.open(SettingActivity.class);
        Session.tap(settings, "Edit profile");
        EditProfileActivity edit = Screen.follow(settings);
        EditText bio = (EditText) edit.findViewById(R.id.user_bio);
        Session.until("the profile", () -> bio.getText().length() > 0);
        Screen.print(edit);
        bio.setText("Builds platforms, runs on coffee.");
        ((EditText) edit.findViewById(R.id.user_title)).setText("Staff Engineer");
        Session.idle(200);
        edit.findViewById(R.id.done_icon).performClick();
        Session.until("the save", edit::isFinishing);

        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText bioAgain = (EditText) again.findViewById(R.id.user_bio);
        Session.until("the saved bio", () -> "Builds platforms, runs on coffee.".equals(bioAgain.getText().toString()));
        assertEquals("Staff Engineer", ((EditText) again.findViewById(R.id.user_title)).getText().toString());
    }

    @Test
    public void linkingFacebookMarksTheAccountLinked() throws Exception {
        Intent home = Session.signIn();
        UserSession.saveUserFb(null, org.robolectric.RuntimeEnvironment.getApplication());
        Intent intent = new Intent().setClassName(home.getComponent().getPackageName(), SettingActivity.class.getName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertTrue(settings.findViewById(R.id.fb_layout).isEnabled());
        Session.tap(settings, "Connect Facebook");
        Session.until("the Facebook link", () -> !settings.findViewById(R.id.fb_layout).isEnabled());
        assertEquals("100001", UserSession.restoreUserFb(settings));
    }

    @Test
    public void pushTurnedOffInSettingsIsStoredWhenLeaving() throws Exception {
        Intent home = Session.signIn();
        Intent intent = new Intent().setClassName(home.getComponent().getPackageName(), SettingActivity.class.getName());
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ToggleButton push = (ToggleButton) controller.get().findViewById(R.id.push_toggle);
        BrilatecApplication app = (BrilatecApplication) controller.get().getApplication();
        app.registerPush();
        push.setChecked(true);
        controller.pause().stop().destroy();
        ActivityController<SettingActivity> again = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ToggleButton pushAgain = (ToggleButton) again.get().findViewById(R.id.push_toggle);
        assertTrue(pushAgain.isChecked());
        pushAgain.setChecked(false);
        again.pause().stop().destroy();
        assertFalse(UserSession.restorePushEnabled(app));
    }

    @Test
    public void signingOutForgetsTheUserAndReturnsToTheStart() throws Exception {
        SettingActivity settings = SponsorsTest.open(SettingActivity.class);
        Session.tap(settings, "Sign out");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Screen.waitForNextActivity(settings);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(((BrilatecApplication) settings.getApplication()).isLoggedIn());
    }
}

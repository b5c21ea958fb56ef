/*
 * Runs after LoadSettingTask and reads its curentCollec and context. The fields named by KEYS are
 * taken from the first setting document and saved as text, through MainActivity.saveString, into
 * the preference file named by R.string.AppUserData. The installed versionName is saved last. Keys
 * missing from the document keep their stored values.
 */
package app.core.main;


import app.common.util.AppUtils;

import net.veltenia.mathone.MainActivity;
import net.veltenia.mathone.R;

import org.bson.Document;

/**
 * Stores the setting row's values in AppUserData under the keys the screens read (each field is
 * named as its key), and the installed versionName as versionOnApp.
 */
public class LoadSettingUiUpdate implements Runnable {
    /**
     * Each id's resolved string is both the document field name and the preference key, so
     * changing one resource changes both.
     */
    public static final int[] KEYS = {R.string.AndroidVersionNameOnGooglePlay, R.string.IsUpdate,
            R.string.IsShowAdAllUser, R.string.isGoogleFacebookAd,
            R.string.level1Socauhoi, R.string.level2Socauhoi, R.string.level3Socauhoi,
            R.string.level1StartGameOnS, R.string.level2StartGameOnS, R.string.level3StartGameOnS,
            R.string.min_pheptoan, R.string.max_pheptoan,
            R.string.thuthachtoanhoc_reward_level1_80, R.string.thuthachtoanhoc_reward_level1_100,
            R.string.thuthachtoanhoc_reward_level2_80, R.string.thuthachtoanhoc_reward_level2_100,
            R.string.thuthachtoanhoc_reward_level3_80, R.string.thuthachtoanhoc_reward_level3_100};
    public final MainActivity.LoadSettingTask task;

    public LoadSettingUiUpdate(MainActivity.LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) task.context;
        String prefs = activity.getResources().getString(R.string.AppUserData);
        // With no setting documents, only the version step runs.
        if (task.curentCollec != null && !task.curentCollec.isEmpty()) {
            // Only the first document counts when several come back.
            Document setting = task.curentCollec.get(0);
            for (int key : KEYS) {
                String name = activity.getResources().getString(key);
                // Fields are saved through readString, so a stored number 10 becomes "10", and
                // 10.0 becomes "10.0".
                if (setting.containsKey(name)) {
                    activity.saveString(prefs, name, AppUtils.readString(setting, name));
                }
            }
        }
        try {
            // The name comes from the package manager, so it is the installed build's. If the
            // lookup fails, the step is skipped and the previous value stays.
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            activity.saveString(prefs, activity.getResources().getString(R.string.versionOnApp), versionName);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}

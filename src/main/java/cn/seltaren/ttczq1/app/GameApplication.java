/*
 * Holds app-wide game state. On start it builds the reminder intents, decrypts and parses the
 * bundled topic data, prepares sound effects and cancels any pending leave reminder. The decrypted
 * asset is read as XML in which each topic is a key element followed by three string elements:
 * country, name and picture. The parsed topics are sorted by key, and each distinct character of
 * the names is collected as the candidate pool for the answer keyboard. The getters reparse only
 * while a list is still null, and each reminder reuses one intent so that its set and cancel calls
 * match.
 */
package cn.seltaren.ttczq1.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.seltaren.ttczq1.model.Topic;
import cn.seltaren.ttczq1.receiver.ReminderReceiver;
import cn.seltaren.ttczq1.utils.EncryptDecrypt;
import cn.seltaren.ttczq1.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GameApplication extends Application {

    private static final String KEY = "key";
    private static final String STRING = "string";
    private static final String TAG = "ttczq1-app";

    /**
     * Assigned just before the parse loop, so if parsing throws partway it keeps the topics read
     * so far, unsorted, and the getters will not reparse because it is no longer null.
     */
    private ArrayList<Topic> mTopicList;
    // 答案键盘所有选项列表
    private ArrayList<Character> mAllCandidateAnswerList;

    private AlarmManager mAlarmManager;
    private Intent mRefereesIntent;
    private Intent mLeaveIntent;

    private boolean mIsShowBuySilver = true;
    private boolean mIsShowFreeGetSilver = true;
    private boolean mIsMaskedHeroes = false;

    /**
     * @return the mIsMaskedHeroes
     */
    public boolean isMaskedHeroes() {
        return mIsMaskedHeroes;
    }

    /**
     * @param mIsMaskedHeroes the mIsMaskedHeroes to set
     */
    public void setMaskedHeroes(boolean mIsMaskedHeroes) {
        this.mIsMaskedHeroes = mIsMaskedHeroes;
    }

    /**
     * @return the mIsShowBuySilver
     */
    public boolean isShowBuySilver() {
        return mIsShowBuySilver;
    }

    /**
     * @param mIsShowBuySilver the mIsShowBuySilver to set
     */
    public void setShowBuySilver(boolean mIsShowBuySilver) {
        this.mIsShowBuySilver = mIsShowBuySilver;
    }

    /**
     * @return the mIsShowFreeGetSilver
     */
    public boolean isShowFreeGetSilver() {
        return mIsShowFreeGetSilver;
    }

    /**
     * @param mIsShowFreeGetSilver the mIsShowFreeGetSilver to set
     */
    public void setShowFreeGetSilver(boolean mIsShowFreeGetSilver) {
        this.mIsShowFreeGetSilver = mIsShowFreeGetSilver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before cancelLeaveAlarm below, which needs both mAlarmManager and mLeaveIntent.
        initPush();
        parseDataList();
        Utils.initSoundPool(this);

        // Clears a leave reminder scheduled in an earlier session, so starting the app removes it.
        cancelLeaveAlarm();
    }

    private void initPush() {
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Both intents target the same receiver and differ only by action, so their PendingIntents
        // do not match and each alarm can be set or cancelled on its own.
        mLeaveIntent = new Intent(this, ReminderReceiver.class);
        mLeaveIntent.setAction("cn.seltaren.ttczq1.reminder.LEAVE");

        mRefereesIntent = new Intent(this, ReminderReceiver.class);
        mRefereesIntent.setAction("cn.seltaren.ttczq1.reminder.REFEREES");
    }

    private void parseDataList() {
        try {
            // Reads the whole "data" asset into memory, then decrypts it with a fixed key before
            // parsing it as XML.
            byte[] decryData = EncryptDecrypt.decryptFromByte("YOUR_DATA_KEY_16",
                    Utils.InputStreamToByte(getAssets().open("data")));
            InputStream ins = new ByteArrayInputStream(decryData);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(ins));
            Topic topic;
            int length;
            mAllCandidateAnswerList = new ArrayList<Character>();
            mTopicList = new ArrayList<Topic>();
            String name;
            Character c;
            nextTag(parser, KEY);
            // Each pass assumes a fixed order: the parser already sits on a key tag, followed by
            // three string tags. nextText reads the text of the tag the parser is on.
            do {
                topic = new Topic();
                topic.setKey(Integer.parseInt(parser.nextText()));
                nextTag(parser, STRING);
                topic.setCountry(parser.nextText());
                nextTag(parser, STRING);
                name = parser.nextText();
                length = name.length();
                // Characters are kept in first-seen order with no repeats. For example, the names
                // "ab" and "bc" give [a, b, c].
                for (int i = 0; i < length; i++) {
                    c = name.charAt(i);
                    if (!mAllCandidateAnswerList.contains(c)) {
                        mAllCandidateAnswerList.add(c);
                    }
                }
                topic.setName(name);
                nextTag(parser, STRING);
                topic.setPic(parser.nextText());
                mTopicList.add(topic);
            } while (nextTag(parser, KEY));
            Collections.sort(mTopicList, new TopicComparator());
            Log.d(TAG, "candidateAnswerList = " + mAllCandidateAnswerList.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves past the current event and scans forward to the next start tag with the given name,
     * skipping text, end tags and other tags. Returns true with the parser on that tag, or false
     * at the end of the document or on a parser or IO error.
     */
    private boolean nextTag(XmlPullParser parser, String tag) {
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals(tag)) {
                        return true;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private class TopicComparator implements Comparator<Topic> {

        @Override
        public int compare(Topic lhs, Topic rhs) {
            // Sorts by ascending key. For example, keys 3 and 7 give -4, so 3 comes first.
            return lhs.getKey() - rhs.getKey();
        }
    }

    /**
     * Parses the data on demand if onCreate's parse never assigned the list.
     */
    public ArrayList<Topic> getTopicList() {

        if (mTopicList == null) {
            parseDataList();
        }
        return mTopicList;
    }

    public int getTopicCount() {
        if (mTopicList == null) {
            parseDataList();
        }
        return mTopicList.size();
    }

    public ArrayList<Character> getAllCandidateAnswerList() {
        if (mAllCandidateAnswerList == null) {
            parseDataList();
        }
        return mAllCandidateAnswerList;
    }

    public void setRefereesAlarm() {

        // Setting again with the same PendingIntent replaces the earlier alarm.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                getPendingIntent(mRefereesIntent));
    }

    /**
     * Cancels only if the PendingIntent built here matches the one used in setRefereesAlarm.
     */
    public void cancelRefereesAlarm() {
        mAlarmManager.cancel(getPendingIntent(mRefereesIntent));
    }

    /**
     * Sets a one-shot wakeup alarm one day from now. Calling it again replaces the earlier one.
     */
    public void setLeaveAlarm() {
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                getPendingIntent(mLeaveIntent));
    }

    public void cancelLeaveAlarm() {
        mAlarmManager.cancel(getPendingIntent(mLeaveIntent));
    }

    /**
     * Both reminders use request code 0. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
     * refreshes its extras.
     */
    private PendingIntent getPendingIntent(Intent intent) {
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}

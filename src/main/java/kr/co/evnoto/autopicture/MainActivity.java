/*
 * Runs a full-screen picture slideshow: onCreate collects image paths from the album directory and
 * /storage/usb0, decodes the first one scaled to the display and shows it in a ViewFlipper. A
 * background TimerAutoPictureChanger thread counts whole seconds and posts SHOW_NEXT_PICTURE to
 * MainHandler. On the main thread, MainHandler loads the following picture into the hidden one of
 * two ImageViews and flips to it. Keep-screen-on changes also go through MainHandler, while
 * ctrlLCDOnOff wakes the panel through V40IF. The slideshow ends on a touch, a picture that fails
 * to load, DBMGR deciding the show is over, or a BR_APP_FINISH broadcast, and each of these
 * reaches finish(), which stops the thread, sets the result and broadcasts a finish notice.
 */
package kr.co.evnoto.autopicture;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.artncore.commons.define;
import com.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.evnoto.v40ioctl.V40IF;
import kr.co.evnoto.wallpadsupport.Version;

public class MainActivity extends Activity implements View.OnTouchListener {
    /**
     * Message codes understood by MainHandler; senders put them in Message.what through
     * sendHandlerMsg.
     */
    public final class HANDLERMSG{
        public static final int FLAG_KEEP_SCREEN_ON = 100;
        public static final int SHOW_NEXT_PICTURE = 200;
    }

    private static final String TAG = "AutoPictureApp";

    /**
     * Gates DebugLogOutput; since it is true, those messages are always written to the debug log.
     */
    private final boolean DEBUG_LOG_ON           = true;
    /**
     * Request code that onRequestPermissionsResult matches; a result for it is only logged.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 100;

    /**
     * AnimationSec is the second count the timer thread waits between pictures, AnimationType
     * picks the in/out animation pair, and the display size is the target size handed to
     * decodeFile for every picture.
     */
    int AnimationSec, AnimationType, displayWidth, displayHeight;
    int mIndexOfFillpper = 0;
    ViewFlipper mFlipper;
    ImageView View0, View1;
    /**
     * Index into filesList of the picture most recently loaded; LoadNextImage advances it and
     * wraps it back to 0.
     */
    int mIntCenter;
    /**
     * Absolute paths of every picture found, album pictures before USB ones, filled once in
     * onCreate and never changed after.
     */
    List<String> filesList = new ArrayList<String>();
    /**
     * Each holds a bitmap only between decoding and handing it to an ImageView, after which the
     * field is set back to null.
     */
    Bitmap mPhotoBitmapNext, mPhotoBitmapCenter;
    /**
     * CountDownTimer that SetInfoFromMainUI builds and that CounterDown.onFinish restarts after
     * each picture.
     */
    CounterDown timerAutoPicture = null;
    /**
     * Slideshow thread; set to null by stopAutoPictureTimeThread, which is how that method tells a
     * second call apart.
     */
    TimerAutoPictureChanger mTimerAutoPictureChanger = null;
    Calendar mCal;
    /**
     * Set from the TEST_SHOW extra; when true, the end-time check against DBMGR is skipped, so the
     * show runs until touched or finished otherwise.
     */
    boolean isTestShow = false;
    V40IF mV40IF;
    /**
     * True only when at least one path was found and the first picture decoded; the timer thread's
     * loop runs only while it stays true.
     */
    Boolean PictureMorethanZero = false;
    /**
     * Static, so it keeps the last value read across activity instances;
     * getResidentSafetyCheckSetting fills it.
     */
    public static int nResidentSafetyCheckSetting = 150;    //150: Resident Safety Check Off    151: On

    /**
     * Bound to the main looper, so view and window changes run on the UI thread even when the
     * timer thread sends the message.
     */
    public Handler MainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "[MainHandler] MainHandler : what ["+msg.what+"], arg1 ["+msg.arg1+"], arg2 ["+msg.arg2+"]");
            switch (msg.what) {
                case HANDLERMSG.SHOW_NEXT_PICTURE: {
                    ShowNextImage();
                    break;
                }
                case HANDLERMSG.FLAG_KEEP_SCREEN_ON: {
                    // arg1 of 1 sets the keep-screen-on window flag; any other value clears it.
                    if (msg.arg1 == 1) {
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;
                }
                default: {
                    Log.d(TAG, "MainHandler : " + msg.what);
                }
            }
        }
    };

    /**
     * Created and registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mWpadNotifyBR = null;
    private final String BR_APP_FINISH = "kr.co.evnoto.wallpad.BR_APP_FINISH";

    /**
     * Static flag other code can query through the accessors below; onCreate resets it to false.
     */
    private static boolean PopupActivityRun;
    WallpadStatusData DBMGR;
    /**
     * Empty hook for notify broadcasts; it is called only through BrReceive, which logs anything
     * it throws.
     */
    protected void onBrReceive(Intent intent) {

    }

    /**
     * Shared between the main thread and the timer thread: set before the thread starts, and
     * cleared either by stopAutoPictureTimeThread or by the thread itself when the end time is
     * reached.
     */
    boolean bAutoPictureTimerRun = false;
    private void DebugLogOutput(String msg){
        if(DEBUG_LOG_ON){
            Log.d(TAG, msg);
        }
    }

    public static boolean getPopupActivityRun() { return PopupActivityRun;}
    public static void setPopupActivityRun(boolean Run) {PopupActivityRun = Run;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setPopupActivityRun(false);
        Log.d(TAG, "[START - AutoPictureApp] --------------------------------------------");

        // Only on platform type 30000 is mV40IF created; otherwise it stays null, and
        // ctrlLCDOnOff(true) then ends in its RuntimeException handler and returns false before
        // sending the keep-screen-on message.
        if (Version.getPlatformType() == 30000) {
            mV40IF = new V40IF();
        } else {
            Log.w(TAG, "[onCreate] Not Supported PLATFORM_TYPE [" + Version.getPlatformType() + "]");
        }

        DebugLogOutput("[Create] - Step1 : Permission Check");

        //권한 확인
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        Log.d(TAG, "[onCreate] hasPermission: " + hasPermission);

        //권한이 없으면 콘솔 설정
        if(hasPermission == false){
            LogUtil.SetConsole();
        }

        //인텐트 획득 및 인텐트 값 검사
        Intent intent = getIntent();
        if (intent != null) {
            // Missing or negative extras fall back to 5 seconds and animation type 1, while 0 is
            // kept: 0 seconds gives a new picture about every second, and type 0 falls to the fade
            // default.
            AnimationSec = intent.getIntExtra("IMAGE_NEXTSHOW_TIME_UNIT_SEC", -1);
            if (AnimationSec < 0 ) AnimationSec = 5;
            AnimationType = intent.getIntExtra("IMAGE_NEXTSHOW_ANIMATION", -1);
            if (AnimationType < 0 ) AnimationType = 1;
            isTestShow = intent.getBooleanExtra("TEST_SHOW",false);
            Log.d(TAG,"isTestShow : "+isTestShow);
            if(isTestShow){
                ctrlLCDOnOff(true);
            }
        }
        // Runs on every start, so the panel is woken whether or not TEST_SHOW was given.
        ctrlLCDOnOff(true);

        // The timer thread and CounterDown ask this object whether the show should end; onDestroy
        // closes it.
        DBMGR = new WallpadStatusData(getApplicationContext());

        mCal =Calendar.getInstance();

        //wallpad notify broadcast.
        mWpadNotifyBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Receive BR " + intent.getAction());
                // The filter only holds BR_APP_FINISH, so that action finishes the activity;
                // anything else is passed to the onBrReceive hook.
                if(intent.getAction().equals(BR_APP_FINISH)) {
                    Log.i(TAG, "AutoPicture finish - BR_APP_FINISH");
                    finish();
                }
                else {
                    BrReceive(intent);
                }
            }
        };
        IntentFilter intentf = new IntentFilter(BR_APP_FINISH);
        registerReceiver(mWpadNotifyBR, intentf);

        //화면 크기 및 사진이 들어 있을 경로를 정의
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The screen size becomes the requested decode size, so inSampleSize is chosen for the
        // screen rather than for the file.
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;
        mFlipper = new ViewFlipper(this);
        mFlipper.setBackgroundColor(Color.BLACK);
        View0 = new ImageView(this);
        View1 = new ImageView(this);
        File USBDir = new File("/storage/usb0");
        // mkdir creates only the last directory level; if it fails, isDirectory stays false and
        // only the USB path is scanned.
        File AlbumDir = new File(define.ALBUM_PICTURE_LOCATION);

        //디렉토리가 없는 경우 생성한다.
        if (!AlbumDir.isDirectory())
            AlbumDir.mkdir();
        // Album paths are added before USB paths; an exception thrown while scanning the album
        // skips the USB scan, since both run in the same try.
        try {
            if (AlbumDir.isDirectory()) {
                Log.d(TAG, AlbumDir + " is Directory!!");
                printfiles(AlbumDir);
            }
            printfiles(USBDir);
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        if (filesList.size() != 0) {
            PictureMorethanZero = true;
            mIntCenter = 0;
            // Only the first picture is decoded here; the others are decoded one at a time as the
            // slideshow advances.
            mPhotoBitmapCenter = decodeFile(new File(filesList.get(mIntCenter)), displayWidth, displayHeight);

            // With PictureMorethanZero false, the timer thread's loop never runs, so the thread
            // goes straight to finish(); the empty flipper is still set as content.
            if(mPhotoBitmapCenter == null){
                Log.w(TAG, "[onCreate] mPhotoBitmapCenter is null");
                PictureMorethanZero = false;
                setAutoPictureAnimation(AnimationType);
                startAutoPictureTimeThread();
                setContentView(mFlipper);
            } else {
                View0.setImageBitmap(mPhotoBitmapCenter);
                View0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mFlipper.addView(View0);
                // The view now holds the bitmap; clearing the field keeps onDestroy from recycling
                // a bitmap that is still on screen.
                mPhotoBitmapCenter = null;

                Log.i(TAG,  "[onCreate] AnimationSec [" + AnimationSec + "]" +
                                ", AnimationType [" + AnimationType + "]");
                setAutoPictureAnimation(AnimationType);
                startAutoPictureTimeThread();
                // The touch listener is attached only in this branch, because the two failure
                // branches finish at once.
                setContentView(mFlipper);

                //터치 이벤트 처리
                mFlipper.setOnTouchListener(this);
            }
        } else {
            // Same path as a failed first decode: the timer thread starts, sees no pictures and
            // finishes the activity.
            Log.d(TAG, "[Finish!! (There is no Picture) - AutoPictureApp] --------------------------------------------");
            PictureMorethanZero = false;
            setAutoPictureAnimation(AnimationType);
            startAutoPictureTimeThread();
            setContentView(mFlipper);

        }

        // Read on every start, after the slideshow is set up.
        getResidentSafetyCheckSetting();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"[onRequestPermissionsResult] requestCode: "+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_EXTERNAL_STORAGE:
                if( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) ){
                    Log.d(TAG,"[onRequestPermissionsResult] PERMISSION_GRANTED");
                }else{
                    Log.d(TAG,"[onRequestPermissionsResult] PERMISSION_NOT_GRANTED");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "[onDestroy] ========== AutoPictureApp ==========");
        // After finish() this finds the thread reference already null and only logs.
        stopAutoPictureTimeThread();

        if(DBMGR != null){
            DBMGR.closeDB();
        }
        unregisterReceiver(mWpadNotifyBR);

		ctrlLCDOnOff(false);
        // Both fields are normally null here, because each bitmap is handed to a view and the
        // field cleared, so these checks only catch a bitmap left between decode and hand-off.
        if(mPhotoBitmapNext !=null){
            mPhotoBitmapNext.recycle();
            mPhotoBitmapNext = null;
        }

        if(mPhotoBitmapCenter !=null){
            mPhotoBitmapCenter.recycle();
            mPhotoBitmapCenter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "[onResume] ========== AutoPictureApp ==========");
        // Re-sets keep-screen-on each time the activity comes to the front, since onPause and
        // finish clear it.
        sendHandlerMsg(HANDLERMSG.FLAG_KEEP_SCREEN_ON, 1, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "[onPause] ========== AutoPictureApp ==========");
        // Disables the transition animation when the activity leaves the screen.
        overridePendingTransition(0,0);

        // With false, ctrlLCDOnOff only clears the keep-screen-on flag, letting the normal screen
        // timeout apply.
        ctrlLCDOnOff(false);
    }
    @Override
    public void finish() {
        // super.finish() runs first so isFinishing() is already true when the thread stops; the
        // thread then skips its own finish() call.
        super.finish();

        Log.d(TAG, "[finish] ========== AutoPictureApp ==========");

        stopAutoPictureTimeThread();
        ctrlLCDOnOff(false);
		
        //액티비티 종료 결과값 설정 후 종료 Broadcast 전달
        Intent endIntent = new Intent();
        // Every exit path reports "HomeButton", whatever actually ended the show.
        endIntent.putExtra("Finish_Kind", "HomeButton");
        setResult(Activity.RESULT_OK, endIntent);
        sendFinishBR();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (v == mFlipper) {
            // ACTION_DOWN must be consumed, by returning true below, for the flipper to receive
            // the ACTION_UP that follows.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The wake goes to the panel before finish() clears the keep-screen-on flag, so
                // the screen is lit when the slideshow closes.
                ctrlLCDOnOff(true);     //누르면 LCD ON 후 종료
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps the onBrReceive hook so an exception from it is logged instead of escaping onReceive.
     */
    private void BrReceive(Intent intent) {
        try{
            onBrReceive(intent);
        }
        catch(RuntimeException e){
            LogUtil.errorLogInfo("", TAG, e);
        }
        catch(Exception ex) {
            Log.e(TAG, "[ExceptionError] - onBrReceive : " + ex);
        }
    }

    //------------------------------------------------------------
    // 팝업이 종료되었음을 알려주는 Broadcast 전달.
    //------------------------------------------------------------
    private void sendFinishBR(){
        // Sent with the application context and action WALLPAD_NOTIFY, KIND 1900, once for each
        // finish() call.
        try {
            Intent fbr = new Intent();
            fbr.setAction("WALLPAD_NOTIFY");
            fbr.putExtra("KIND", 1900);
            getApplicationContext().sendBroadcast(fbr);

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG,"[Exception] sendFinishBR()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }
    //-------------------------------------------------------------------------



    private void setAutoPictureAnimation(int nAniType) {
        try {
            Log.d(TAG, "[setAutoPictureAnimation] nAniType [" + nAniType + "]");
            // The pair is chosen by the AnimationType field: 1 and any value outside 1 to 4 give
            // the platform fade, while 2, 3 and 4 use the app's own anim resources.
            switch (AnimationType) {
                case 1:
                    mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                    break;
                case 2:
                    mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in));
                    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out));
                    break;
                case 3:
                    mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_downup));
                    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out_downup));
                    break;
                case 4:
                    mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_updown));
                    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out_updown));
                    break;
                default:    //1번과 같음 - Fade In, Out
                    mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] setAutoPictureAnimation(int nAniType)");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    //------------------------------------------------------------
    // 자동 사진변경 기능을 위한 쓰레드 생성
    //------------------------------------------------------------
    private void startAutoPictureTimeThread() {
        try {
            // The flag must be true before start(), or the thread's first loop check fails and it
            // finishes the activity at once.
            bAutoPictureTimerRun = true;

            // The thread takes the seconds value once, so later changes to AnimationSec do not
            // affect a running thread.
            mTimerAutoPictureChanger = new TimerAutoPictureChanger(AnimationSec);
            mTimerAutoPictureChanger.start();

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG,"[Exception] startAutoPictureTimeThread()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * Only clears the run flag and drops the reference. The thread sees the flag at its next loop
     * check, within about a second, and then calls finish() itself unless the activity is already
     * finishing.
     */
    private void stopAutoPictureTimeThread() {
        try {
            Log.w(TAG, "[stopAutoPictureTimeThread] ===== START =====");
            if(mTimerAutoPictureChanger != null){
                Log.w(TAG, "[stopAutoPictureTimeThread] Stop mTimerAutoPictureChanger!!");
                bAutoPictureTimerRun = false;
                mTimerAutoPictureChanger = null;
            }else{
                Log.w(TAG, "[stopAutoPictureTimeThread] mTimerAutoPictureChanger is null!!");
            }
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG,"[Exception] stopAutoPictureTimeThread()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * Builds a CountDownTimer of nSec*1000 ms ticking each second (5 gives 5000 ms) without
     * starting it, and sets the same animation mapping as setAutoPictureAnimation, but from the
     * argument.
     */
    private void SetInfoFromMainUI(int nSec, int nAnimationType) {
        Log.d(TAG, "[SetInfoFromMainUI] Sec ["+nSec+"], AnimationType ["+ nAnimationType+"]");
        timerAutoPicture = new CounterDown(nSec*1000, 1000);

        switch (nAnimationType) {
            case 1:
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                break;
            case 2:
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out));
                break;
            case 3:
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_downup));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out_downup));
                break;
            case 4:
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_updown));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_out_updown));
                break;
            default:    //1번과 같음 - Fade In, Out
                mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
    }

    /**
     * Walks dir depth first and appends every file whose name ends in .jpg, .jpeg, .png or .bmp,
     * in any case, to filesList; a directory that cannot be listed is only logged.
     */
    public void printfiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            Log.d(TAG, "No File in " + dir.getPath());
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File listfile = new File(dir.getAbsolutePath(), files[i].getName());
            if (!listfile.isDirectory()) {
                listfile.mkdir();
            }
            //하위 파일 목록이 있는 디렉토리인 경우
            if (listfile.isDirectory() && listfile.listFiles() != null) {
                // Directories with a non-null listing, empty ones included, are descended; one
                // whose listing is null falls through to the extension test below.
                Log.d(TAG, "PATH folder" + listfile.getAbsolutePath());
                printfiles(listfile);
            } else {
                //파일의 확장자를 확인
                String fileName = listfile.getName();

                //확장자의 종류가 적합한 경우만 처리
                boolean isImage = fileName.toLowerCase().endsWith(".jpg")
                        || fileName.toLowerCase().endsWith(".jpeg")
                        || fileName.toLowerCase().endsWith(".png")
                        || fileName.toLowerCase().endsWith(".bmp") ;

                //정상적인 확장자명이 확인된 경우에만 리스트에 추가함
                if(isImage == true){
                    // The order follows listFiles(), which is not sorted, so the show order is the
                    // file system's order.
                    filesList.add(listfile.getAbsolutePath());
                    DebugLogOutput("PATH file"+listfile.getAbsolutePath());
                }
            }
        }//end for
    }

    /**
     * Loads the next picture into whichever of the two views is hidden, adds it and flips to it,
     * then removes the old view. The flipper therefore only ever holds the shown view after each
     * change. When the next picture can't be loaded the activity finishes and the shown view
     * stays. Must run on the main thread.
     */
    public void ShowNextImage() {
        // When the shown view is neither ImageView, for example when the flipper is empty, nothing
        // changes.
        if (mFlipper.getCurrentView() == View0) {
            LoadNextImage(View1);
            // LoadNextImage finishes the activity on a decode failure; returning here leaves the
            // current picture and flipper untouched.
            if (isFinishing()) return;
            mFlipper.showNext();
            mFlipper.removeView(View0);
        } else if (mFlipper.getCurrentView() == View1) {
            LoadNextImage(View0);
            if (isFinishing()) return;
            mFlipper.showNext();
            mFlipper.removeView(View1);
        }
    }

    public void LoadNextImage(View v) {
        // Wrap example: with 3 paths, index 2 becomes 3, equals the size and is reset to 0; with a
        // single path, index 0 is reloaded every time.
        mIntCenter = mIntCenter + 1;
        if (mIntCenter == filesList.size()) {
            mIntCenter = 0;
        }
        Log.w(TAG, "[LoadNextImage] filesList.get(mIntCenter) = " + filesList.get(mIntCenter));
        // Decoding happens on the main thread inside the handler message, so a large file delays
        // the flip by its decode time.
        mPhotoBitmapNext = decodeFile(new File(filesList.get(mIntCenter)),displayWidth,displayHeight);

        // A file that cannot be decoded ends the whole slideshow instead of being skipped.
        if(mPhotoBitmapNext == null){
            Log.w(TAG, "[LoadNextImage] mPhotoBitmapNext is null");
            ctrlLCDOnOff(true);     //사진 로딩 에러 발생시 LCD ON 후 종료
            finish();
            return;
        }
        ((ImageView) v).setImageBitmap(mPhotoBitmapNext);
        ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The hidden view is added after the shown one, so the showNext() that follows in
        // ShowNextImage moves onto it.
        mFlipper.addView(v);
        mPhotoBitmapNext = null;
    }

    /**
     * Decodes in two passes, first only the bounds to pick a power-of-two sample size for the
     * Width by Height target, then the pixels, and finally rotates them by the file's EXIF
     * orientation. Returns null when the file cannot be opened, the decoder yields nothing, or the
     * type is unknown and the name does not end in bmp.
     */
    public static Bitmap decodeFile(File f,int Width,int Height){
        Bitmap b = null;
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth, outHeight and outMimeType without allocating pixel
        // memory.
        o.inJustDecodeBounds = true;
        FileInputStream fis = null;
        FileInputStream fis2 = null;
        try{
            // Each pass opens its own stream because the first decode has already consumed this
            // one.
            fis2 = new FileInputStream(f);

            BitmapFactory.decodeStream(fis2, null, o);

            // A null MIME type means the decoder could not identify the data; the extension is
            // taken after the last dot, or is the whole path when there is none, and only "bmp"
            // goes on to a full decode.
            if(o.outMimeType == null){
                Log.e("[AutoPicture]", "[decodeStream] options.outMimeType is null");
                int index = f.getAbsoluteFile().toString().lastIndexOf(".");
                String ext = f.getAbsoluteFile().toString().substring(index+1);
                Log.d("[AutoPicture]", "[decodeStream] ext ["+ext+"]");

                //bmp 파일만 계속 디코딩 시도
                if(!ext.equalsIgnoreCase("bmp")){
                    // The finally block still closes fis2 on this early return.
                    return null;
                }
            }
            else{
                Log.d("[AutoPicture]", "[decodeStream] options.outMimeType ["+o.outMimeType+"]");
            }

            //Find the correct scale value.
            int scale = calculateInSampleSize(o, Width, Height);

            //Decode with inSampleSize
            o.inSampleSize = scale;
            o.inJustDecodeBounds = false;
            fis = new FileInputStream(f);
                 // A null result from the full decode passes through GetRotatedBitmap unchanged,
                 // so the caller gets null.
                 b= GetRotatedBitmap(BitmapFactory.decodeStream(fis,
                    null, o), GetExifOrientation(f.getAbsolutePath()));
        }
        catch(FileNotFoundException e){
            // Only the FileInputStream constructors throw this, so b stays null and null is
            // returned.
            LogUtil.errorLogInfo("", TAG, e);
        }
        finally{
            try {
                if(fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                LogUtil.errorLogInfo("", TAG, e);
            }

            try {
                if(fis2 != null) {
                    fis2.close();
                }
            } catch (IOException e) {
                LogUtil.errorLogInfo("", TAG, e);
            }
        }
        return b;
    }

    /**
     * Maps the EXIF orientation tag to degrees: rotate 90, 180 and 270 give those values, and a
     * missing tag, an unreadable file or any other value, such as the mirrored ones, gives 0.
     */
    public static synchronized int GetExifOrientation(String fullPathFilename){
        int degree = 0;
        ExifInterface exif = null;

        try{
            exif = new ExifInterface(fullPathFilename);
        }catch(IOException e){
            Log.e(TAG, "[Exception] GetExifOrientation()");
            LogUtil.errorLogInfo("", TAG, e);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        Log.d(TAG, "[GetExifOrientation] degree ["+degree+"]");
        return degree;
    }

    /**
     * Returns a copy rotated by degrees and recycles the source when a new bitmap was made; 0
     * degrees or a null bitmap is returned as given.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotation is about the image centre; createBitmap then translates the result so its
            // bounds start at 0,0, which swaps width and height for 90 and 270.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
                else{
                    if(b2 !=null){
                        b2.recycle();
                    }
                }
            } catch (OutOfMemoryError ex) {
                // On OutOfMemoryError the original, unrotated bitmap is returned, so the picture
                // shows sideways instead of the show ending.
                Log.e(TAG, "[Exception] GetRotatedBitmap()");
            }
        }
        return bitmap;
    }

    /**
     * Picks inSampleSize from the bounds in options. Example: a 1024x600 target, a 4000x3000 image
     * and ample free memory start at 1; halves are 1500 and 2000, so 1500/1>=600 and 2000/1>=1024
     * double it to 2, then 2000/2=1000 fails against 1024, giving 2 and a 2000x1500 decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        //요청 크기가 1024 X 600 보다 크면 2부터 시작
        if (reqWidth > 1024 || reqHeight > 600) {
            // Any target wider than 1024 or taller than 600 starts at a sample size of 2, even
            // when the image is smaller than the target.
            inSampleSize = 2;
        }

        //Check freeMemory of Java Heap and add Counter to reduce Bitmap Size
        long freeMemory = Runtime.getRuntime().freeMemory();
        Log.d(TAG, "freeMemory : " + freeMemory);
        // freeMemory is the free space in the currently allocated Java heap; below 50000 bytes
        // both tests apply, so the sample size is multiplied by 4.
        if(freeMemory < 100000){
            Log.w(TAG, "freeMemory is low than 100000");
            Log.w(TAG, "inSampleSize will be * 2");
            inSampleSize *= 2;
        }
        if(freeMemory < 50000){
            Log.w(TAG, "freeMemory is low than 50000");
            Log.w(TAG, "inSampleSize will be * 2");
            inSampleSize *= 2;
        }
        // When the bounds pass failed, outWidth and outHeight are not positive, this test is false
        // and the starting value is kept.
        if (height > reqHeight || width > reqWidth) {

            // Half of the image height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // Double inSampleSize while the halved image is still at least the requested size
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        Log.i(TAG, "inSampleSize : " + inSampleSize);

        // The value is always a power of two, since it starts at 1 or 2 and is only ever doubled.
        return inSampleSize;
    }

    //=====================================================
    //  모니터 LCD ON/OFF 함수
    //=====================================================
    public boolean ctrlLCDOnOff(boolean bOn){
        // Returns true unless an exception was caught; the keep-screen-on change is only queued
        // here and takes effect when MainHandler runs.
        try {
            Log.d(TAG, "[ctrlLCDOnOff] bOn ["+bOn+"]");
            if(bOn){
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                Log.d(TAG, "[ctrlLCDOnOff] Screen On: " + pm.isScreenOn());
                // The V40IF interface is opened only for the wake call and closed again straight
                // after.
                mV40IF.WpdInterfaceOpen();
                mV40IF.LcdWakeUp();
                mV40IF.WpdInterfaceClose();
                // Goes through MainHandler so the window flag is changed on the main thread even
                // when the timer thread calls this.
                sendHandlerMsg(HANDLERMSG.FLAG_KEEP_SCREEN_ON, 1, 0);
            }else{
                // Turning off only clears the keep-screen-on flag; the panel itself is not sent
                // any command.
                sendHandlerMsg(HANDLERMSG.FLAG_KEEP_SCREEN_ON, 0, 0);
            }
            return true;
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
            return false;
        } catch (Exception e) {
            Log.e(TAG,"[Exception] ctrlLCDOnOff(bOn)");
            LogUtil.errorLogInfo("", TAG, e);
            return false;
        }
    }

    /**
     * Safe to call from any thread; the message is taken from the handler's pool and handled later
     * on the main looper.
     */
    public void sendHandlerMsg(int what, int arg1, int arg2) {
        try {
            Message msg = MainHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            MainHandler.sendMessage(msg);
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG,"[Exception] sendHandlerMsg(msg)");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * Same as sendHandlerMsg, but MainHandler handles the message after delayTimeMillis.
     */
    public void sendHandlerMsgDelayed(int what, int arg1, int arg2, long delayTimeMillis) {
        try {
            Message msg = MainHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            MainHandler.sendMessageDelayed(msg, delayTimeMillis);
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG,"[Exception] sendHandlerMsgDelayed(msg)");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * CountDownTimer form of the slideshow step: each expiry shows the next picture and starts the
     * shared timerAutoPicture again.
     */
    public class CounterDown extends CountDownTimer {
        public CounterDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.d(TAG, "[timerAutoPicture] millisInFuture ["+millisInFuture+"], countDownInterval ["+countDownInterval+"]");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "[timerAutoPicture.onTick(...)] Remain time(sec) ["+millisUntilFinished/1000+"]");
        }

        @Override
        public void onFinish() {
            // With no usable picture, expiry simply finishes the activity.
            if(PictureMorethanZero == false) {
                finish();
            }else{
                Log.d(TAG, "[timerAutoPicture.onFinish()] The timer expired!! Show the next picture!!");
                mCal = Calendar.getInstance();
                if(isTestShow == false){
                    // When DBMGR reports the end time, only keep-screen-on is cleared; the picture
                    // still advances and the timer restarts.
                    boolean bEnd = DBMGR.DecideAutoPictureAppEndOrNot(mCal);
                    if(bEnd == true){
                        Log.d(TAG, "[timerAutoPicture.onFinish()] DecideAutoPictureAppEndOrNot(mCal) == true");
                        Log.d(TAG, "[timerAutoPicture.onFinish()] LCD will be Off!!!");
                        ctrlLCDOnOff(false);
                    }
                }
                ShowNextImage();
                // Restarts the field's timer, not necessarily this instance, so it relies on
                // timerAutoPicture being set by SetInfoFromMainUI.
                timerAutoPicture.start();
            }
        }
    }   //end of CounterDown

    /**
     * Counts down nSec in one-second sleeps and posts SHOW_NEXT_PICTURE when the count reaches 0.
     * With nSec 5, the counter goes 5 to 0 over five loops, the sixth loop posts and resets, so
     * the first change comes after about 5 s and later ones about every 6 s.
     */
    class TimerAutoPictureChanger extends Thread {
        /**
         * Overwritten by the constructor argument; 5 is kept only if the constructor is bypassed.
         */
        int nSec = 5;
        public TimerAutoPictureChanger(int sec) {
            this.nSec = sec;
        }

        @Override
        public void run() {
            super.run();
            try {
                int counter = nSec;
                Log.d(TAG, "[TimerAutoPictureChanger.run()] bAutoPictureTimerRun ["+bAutoPictureTimerRun+"]" +
                        ", PictureMorethanZero ["+PictureMorethanZero+"], sec ["+counter+"]");
                // Both flags are read on each one-second loop, so stopAutoPictureTimeThread takes
                // effect within about a second.
                while(bAutoPictureTimerRun && PictureMorethanZero){
                    if(counter > 0 ){
                        counter = counter - 1;
                    }else{

                        // The end check runs only at picture-change moments, not every second.
                        if(isTestShow == false) {
                            mCal = Calendar.getInstance();
                            boolean bEnd = DBMGR.DecideAutoPictureAppEndOrNot(mCal);

                            if(bEnd == true) {
                                Log.d(TAG, "[TimerAutoPictureChanger.run()] DecideAutoPictureAppEndOrNot(mCal) == true");
                                Log.d(TAG, "[TimerAutoPictureChanger.run()] LCD will be Off!!!");
                                // Clearing the flag ends the loop after this last picture is
                                // posted and one more sleep, after which the thread calls
                                // finish().
                                bAutoPictureTimerRun = false;
                                ctrlLCDOnOff(false);
                            }
                        }

                        Log.d(TAG, "[TimerAutoPictureChanger.run()] Show the next picture!!");
                        // The count is reset before posting, so the delay between changes does not
                        // depend on how long the main thread takes to decode.
                        counter = nSec;
                        // The picture itself is loaded on the main thread through MainHandler,
                        // because this thread must not touch the views.
                        sendHandlerMsg(HANDLERMSG.SHOW_NEXT_PICTURE, 0, 0);     //사진 다음 보여주기
                    }
                    Thread.sleep(1000);
                }
                Log.d(TAG, "[TimerAutoPictureChanger.run()] TimerAutoPictureChanger is end!!!");
            } catch (RuntimeException e) {
                LogUtil.errorLogInfo("", TAG, e);
            } catch (Exception ex) {
                Log.e(TAG, "[Exception] TimerAutoPictureChanger.run()");
                LogUtil.errorLogInfo("", TAG, ex);
            }
            // Reached on every exit path, so stopping this thread leads to finish() unless the
            // activity is already finishing.
            if (!isFinishing()) finish();
        }
    }   //end of TimerAutoPictureChanger

    /**
     * Reads the resident safety check value into the static field and sets the Version flag to
     * match: 151 sets it, any other value unsets it. If reading throws, the field keeps its
     * previous value and Version is left unchanged.
     */
    private void getResidentSafetyCheckSetting(){
        WallpadDeviceSet mDeviceSetDB;
        try{
            mDeviceSetDB = new WallpadDeviceSet(getApplicationContext());
            nResidentSafetyCheckSetting = mDeviceSetDB.getResidentSafetyCheck();
            mDeviceSetDB.closeDB();

            Log.e(TAG, "[getResidentSafetyCheckSetting] nResidentSafetyCheckSetting: "+nResidentSafetyCheckSetting);

            if(nResidentSafetyCheckSetting == 151){
                Version.setResidentSafety();
            }
            else{
                Version.unsetResidentSafety();
            }
        }
        catch(RuntimeException e){
            LogUtil.errorLogInfo("", TAG, e);
        }
        catch(Exception ex){
            Log.e(TAG, "[Exception] getResidentSafetyCheckSetting()");
            LogUtil.errorLogInfo("", TAG, ex);
        }

    }

}

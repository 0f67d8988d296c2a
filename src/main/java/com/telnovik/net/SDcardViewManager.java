/*
 * React view manager that creates SDcardView instances and forwards JavaScript props and commands
 * to them. getCommandsMap turns the four command names into ids, and receiveCommand switches on
 * those ids to call the matching view method, passing the first argument where one is needed.
 * Width, height and the today prop are passed straight to the view, and setting today starts a
 * connection.
 */
package com.telnovik.net;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class SDcardViewManager extends SimpleViewManager<SDcardView> {

    private static final String COMMAND_PLAY_NAME = "play";
    private static final String COMMAND_Destroy_NAME = "Destroy";
    private static final String COMMAND_GETLIST_NAME = "getlist";
    private static final String COMMAND_PLAYSTOP_NAME= "playstop";

    private static final int COMMAND_PLAY_ID = 1;
    private static final int COMMAND_Destroy_ID = 2;
    private static final int COMMAND_GETLIST_ID = 3;
    private static final int COMMAND_PLAYSTOP_ID = 4;

    @Override
    public String getName() { return "SDcardView"; }


    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript sends commands by these names; the ids must match the cases in
        // receiveCommand.
        return MapBuilder.of(COMMAND_PLAY_NAME, COMMAND_PLAY_ID,
                COMMAND_Destroy_NAME, COMMAND_Destroy_ID,
                COMMAND_GETLIST_NAME, COMMAND_GETLIST_ID,
                COMMAND_PLAYSTOP_NAME,COMMAND_PLAYSTOP_ID);
    }


    @Override
    public void receiveCommand(SDcardView view, int commandType, @Nullable ReadableArray args) {

        // Ids outside the four cases are ignored.
        switch (commandType) {
            case COMMAND_PLAY_ID: {
                // With null args, play and getlist do nothing; args[0] must be an int here and a
                // string for getlist.
                if (args!=null) {
                    view.doOnChoseVideo(args.getInt(0));//视频的位置 即行数
                }
                return;
            }

            case COMMAND_Destroy_ID: {
                view.onDestroy();
                return;
            }

            case COMMAND_GETLIST_ID: {
                if (args!=null) {
                    String date=args.getString(0);//录像的日期
                    view.getlist(date);
                }
                return;
            }

            case COMMAND_PLAYSTOP_ID: {
                view.ClickPlayStop();
                return;
            }
        }
    }


    @Override
    protected SDcardView createViewInstance(ThemedReactContext reactContext) {
        return new SDcardView(reactContext);
    }

    @Override
    public void onDropViewInstance(SDcardView view) {
        // No cleanup here; the view's onDestroy runs only through the Destroy command.
        super.onDropViewInstance(view);

    }

    @ReactProp(name = "vwidth")
    public void setWidth(SDcardView view, Integer vwidth) {
        view.setWidth(vwidth);
    }
    @ReactProp(name = "vheight")
    public void setHeight(SDcardView view, Integer vheight) {
        view.setHeight(vheight);
    }
    @ReactProp(name = "today")
    public void setToday(SDcardView view, String today) {
        // Each new today value calls doOnConnect again.
        view.doOnConnect(today);
    }
}

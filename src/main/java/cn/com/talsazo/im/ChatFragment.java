/*
 * Customises the EaseUI chat fragment by restyling the title bar, trimming the extension menu,
 * tagging outgoing messages and caching sender data from incoming ones. Outgoing messages pass
 * through UserCacheManager.setMsgExt before the superclass sends them. For incoming batches, the
 * first message's ext map plus the sender id goes to UserCacheManager.save. Taking a picture goes
 * from selectPicFromCamera to initPermission. That leads either straight to the superclass camera
 * flow, or, after a permission request, to onRequestPermissionsResult.
 */
package cn.com.talsazo.im;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.talsazo.im.cache.UserCacheManager;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;

import java.util.List;
import java.util.Map;

public class ChatFragment extends EaseChatFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    /*init views*/
        titleBar.setBackgroundColor(Color.WHITE);
        // INVISIBLE hides the right-hand area but keeps its space, so the title stays where it
        // was.
        titleBar.setRightLayoutVisibility(View.INVISIBLE);
    }


    @Override
    protected void registerExtendMenuItem() {
        // Only indices 0 and 1 of the inherited item arrays are registered, so any later entries
        // never appear in the menu.
        for (int i = 0; i <= 1; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * set message extension
     */
    @Override
    protected void sendMessage(EMMessage message) {
        UserCacheManager.setMsgExt(message);
        Log.i("com.remincity","环信发送信息=="+message.ext());
        super.sendMessage(message);
    }


    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Only the first message of a batch updates the cache; with three messages, the second and
        // third are not saved. The whole list is still handed to the superclass below.
        if(messages.size()>0){
            EMMessage emMessage = messages.get(0);
            Map<String, Object> msgExt = emMessage.ext();
            // The sender id is added under "userid" to the map returned by ext() before that map
            // is cached.
            msgExt.put("userid",emMessage.getFrom());
            Log.i("com.remincity","环信接收信息=="+msgExt);
            UserCacheManager.save(msgExt);
        }

        super.onMessageReceived(messages);
    }

    @Override
    protected void selectPicFromCamera() {
        // 拍照前先检查相机权限
        initPermission();
    }

    private static final int PERMISSION_REQ_CODE = 1618;

    private void initPermission() {
        // The request is made only when the permission is reported as denied; in every other case
        // the camera opens at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{
                    Manifest.permission.CAMERA
            }, PERMISSION_REQ_CODE);
        } else {
            super.selectPicFromCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQ_CODE:
                // An empty result array, as delivered when the request is interrupted, takes the
                // toast branch just like a refusal.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    super.selectPicFromCamera();
                }else{
                    // The toast says that refusing authorization may leave some features
                    // unavailable.
                    Toast.makeText(getActivity(), "拒绝授权可能导致部分功能不可用", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
}

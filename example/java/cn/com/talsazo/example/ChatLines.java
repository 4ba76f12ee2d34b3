/*
 * Drives the chat screens from text lines and reports what the chat service carried. run() handles
 * each verb and returns false for any verb it does not know, so other line handlers can take it.
 * after() runs once per line and prints only what is new since the last call. It keeps three
 * cursors between lines: seen indexes the chat manager's traffic list, asked is the last
 * permission request printed, and answered is the last one replied to. Because asked and answered
 * are separate, a request is printed once and can be answered once.
 */
package cn.com.talsazo.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import example.Host;
import example.Lines;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat part's lines:
 * deliver FROM [{"nickname":..}] TEXT  (a message from FROM reaches the signed-in user, as the chat service would)
 * send TEXT                            (types TEXT in the open chat and taps send)
 * conversation N                       (taps row N of the conversation list)
 * camera                               (taps the camera item of the open chat)
 * grant | deny                         (answers the last permission request of the front screen)
 * After each line it prints the messages that went through the chat service and permission requests.
 */
public class ChatLines implements Lines {
    /**
     * Index of the first traffic entry not yet printed; traffic entries are never re-read once
     * passed.
     */
    private int seen;
    /**
     * Compared by identity, so the same request object is reported only once however many lines
     * run.
     */
    private ShadowActivity.PermissionsRequest asked;
    private ShadowActivity.PermissionsRequest answered;

    @Override
    public boolean run(String verb, String rest, Host host) throws Exception {
        switch (verb) {
            case "deliver": {
                String[] words = rest.split("\\s+", 2);
                // A line with only FROM delivers an empty text.
                String text = words.length > 1 ? words[1] : "";
                Map<String, Object> ext = new HashMap<>();
                if (text.startsWith("{")) {
                    // The ext object ends at the first closing brace: for {"nickname":"Li"} hi the
                    // brace is at index 16, so end is 17, ext gets nickname=Li and the text
                    // becomes "hi".
                    int end = text.indexOf('}') + 1;
                    JSONObject json = new JSONObject(text.substring(0, end));
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        ext.put(key, json.get(key));
                    }
                    text = text.substring(end).trim();
                }
                // A null return from deliver is taken to mean no user is signed in.
                if (EMClient.getInstance().chatManager().deliver(words[0], text, ext) == null) {
                    host.print("im not delivered: nobody signed in");
                }
                return true;
            }
            case "send": {
                View input = host.find("chat_input");
                // Any view that is not an EditText, or none at all, means no chat is open.
                if (!(input instanceof EditText)) {
                    host.print("no open chat");
                    return true;
                }
                ((EditText) input).setText(rest);
                host.find("chat_send").performClick();
                return true;
            }
            case "conversation": {
                View list = host.find("conversation_list");
                if (!(list instanceof AdapterView)) {
                    host.print("no conversation list");
                    return true;
                }
                AdapterView<?> adapterView = (AdapterView<?>) list;
                int position = Integer.parseInt(rest);
                // N is used as the adapter position, as the row id and as the child index, and
                // getChildAt counts only the rows currently attached.
                adapterView.performItemClick(adapterView.getChildAt(position), position, position);
                return true;
            }
            case "camera": {
                View menu = host.find("chat_extend_menu");
                // The camera item is found as the menu child tagged with the Integer 1.
                View camera = menu == null ? null : menu.findViewWithTag(1);
                if (camera == null) {
                    host.print("no camera item");
                } else {
                    camera.performClick();
                }
                return true;
            }
            case "grant":
            case "deny": {
                Activity front = host.front();
                ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
                // A request that was already answered counts as none, so a second grant or deny on
                // it is rejected.
                if (request == null || request == answered) {
                    host.print("no permission request");
                    return true;
                }
                answered = request;
                // Every requested permission gets the same answer, one entry per permission.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, verb.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // The answer comes back from the system's permission dialog as an activity result.
                Intent dialog = host.app().getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions);
                shadowOf(front).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void after(Host host) {
        List<EMMessage> traffic = EMClient.getInstance().chatManager().traffic();
        for (; seen < traffic.size(); seen++) {
            EMMessage message = traffic.get(seen);
            // The message's direction picks the wording; both forms print sender, receiver, body
            // text and the ext map.
            host.print(message.direct() == EMMessage.Direct.SEND
                    ? "im sent " + message.getFrom() + " -> " + message.getTo() + ": " + message.getBody().getMessage() + " ext=" + message.ext()
                    : "im received " + message.getFrom() + " -> " + message.getTo() + ": " + message.getBody().getMessage() + " ext=" + message.ext());
        }
        Activity front = host.front();
        ShadowActivity.PermissionsRequest request = front == null ? null : shadowOf(front).getLastRequestedPermission();
        // Only a request object different from the last one printed is reported.
        if (request != null && request != asked) {
            asked = request;
            host.print("permission asked: " + String.join(",", request.requestedPermissions));
        }
    }
}

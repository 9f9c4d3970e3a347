/*
 * Handles the HTTP response for the push-message list. parse passes the JSON through unchanged,
 * and onSuccess turns ext.message_list into Message objects. A message goes to the callback only
 * when the value saved under its title differs from its id. Every message is still stored locally,
 * and the stored copy is replaced when its content changed. A non-success text, a JSON error or a
 * transport error all end in onFailed.
 */
package egame.terminal.usersdk.ui;

import android.content.Context;

import egame.terminal.usersdk.beans.Message;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageListResponseHandler implements Callback {
	final MessagePushView messageView;
	final Context context;
	final MessageListCallback callback;
	MessageListResponseHandler(MessagePushView view, Context context, MessageListCallback callback){
		this.messageView = view;
		this.context  = context;
		this.callback = callback;
	}


	@Override
	public void onSuccess(Object result) {
		parseMessages((JSONObject) result);
	}

	public void parseMessages(JSONObject result){
		List msgList = new ArrayList();
		try {
			String text = result.getString("text");
			// Only a text field equal to "success", in any letter case, counts as a valid list.
			// Anything else reports failure.
			if( text.equalsIgnoreCase("success")){
				JSONObject object = (JSONObject) result.get("ext");
				String timeStamp = object.getString("request_time");
				JSONArray array = object.getJSONArray("message_list");
				for(int i = 0; i < array.length(); i++){
					JSONObject obj = array.getJSONObject(i);
					Message message = new Message();
					message.url_type = obj.getString("url_type");
					message.message_title = obj.getString("message_title");
					message.message_id = obj.getInt("message_id");
					message.message_content = obj.getString("message_content");
					// end_time must be numeric, and Timestamp(long) reads it as milliseconds since
					// the epoch. message_from below is optional via optString. Any other missing
					// field throws JSONException, which fails the whole list.
					message.end_time = new Timestamp(obj.getLong("end_time"));
					message.start_time = obj.getString("start_time");
					message.message_from = obj.optString("message_from");
					// If MessageCheckListener saved this id under this title, the message is left
					// out. A new id under the same title, for example 8 saved and 9 received,
					// still shows.
					String savedId = SdkHelper.readString(context, message.message_title);
					if(!savedId.equalsIgnoreCase(message.message_id+"")){
						msgList.add(message);
					}

					try {
						// Uses SdkHelper.messageConfig when it is set; otherwise it asks SdkHelper
						// for a manager built from the context.
						MessageManager mm = SdkHelper.messageConfig == null ? SdkHelper.getMessageManager(context) : MessageManager.getInstance(SdkHelper.messageConfig);
						List<Message> messages = mm.find(
								Message.class,
								Selector.from(Message.class).reset()
										.where("message_id", "=", message.message_id));
						// Keeps one stored row per message_id. It inserts when none exists, and
						// when the content differs it deletes by id and saves again. A storage
						// error is only printed, and the loop goes on to the next message.
						if(messages.size() == 0){
							mm.save(message);
						}else {
							Message stored = messages.get(0);
							if(!stored.message_content.equalsIgnoreCase(message.message_content)){
								mm.delete(Deleter.from(Message.class).where("message_id", "=", message.message_id));
								mm.save(message);
							}
						}
					} catch (MessageException e) {
						e.printStackTrace();
					}
				}
				// timeStamp comes from ext.request_time. MessageListLoadCallback saves it for the
				// next request.
				callback.onLoaded(msgList, timeStamp);
			}else {
				callback.onFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFailed();
		}
	}

	@Override
	public void onError(ApiException e) {
		callback.onFailed();
	}

	@Override
	public JSONObject parse(Object result) {
		return passThrough((JSONObject) result);
	}

	public JSONObject passThrough(JSONObject result) {
		return result;
	}




}

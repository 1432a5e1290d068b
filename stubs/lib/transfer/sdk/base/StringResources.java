// Stand-in for the file-transfer SDK's string resource holder: the ids of the strings its screens
// and notifications show, shipped in the app's res/.
package lib.transfer.sdk.base;

import com.elvarel.media.music.R;

public final class StringResources {
    public static final int activity_message_cancel_sharing = R.string.activity_message_cancel_sharing;
    public static final int activity_message_cancel_transfer = R.string.activity_message_cancel_transfer;
    public static final int ask_for_trusted_device = R.string.ask_for_trusted_device;
    public static final int button_cancel = R.string.button_cancel;
    public static final int button_no = R.string.button_no;
    public static final int button_ok = R.string.button_ok;
    public static final int canceled = R.string.canceled;
    public static final int completed = R.string.completed;
    public static final int expired = R.string.expired;
    public static final int failed = R.string.failed;
    public static final int file_count = R.string.file_count;
    public static final int how_it_works = R.string.how_it_works;
    public static final int incoming = R.string.incoming;
    public static final int key_expire_in_days = R.string.key_expire_in_days;
    public static final int key_expire_in_hour_minute = R.string.key_expire_in_hour_minute;
    public static final int link_shared = R.string.link_shared;
    public static final int message_cancel_sending = R.string.message_cancel_sending;
    public static final int message_key_expired = R.string.message_key_expired;
    public static final int message_key_time = R.string.message_key_time;
    public static final int message_push_key = R.string.message_push_key;
    public static final int notification_received_key = R.string.notification_received_key;
    public static final int notification_title_service = R.string.notification_title_service;
    public static final int notification_title_transfer = R.string.notification_title_transfer;
    public static final int other_party_canceled = R.string.other_party_canceled;
    public static final int received = R.string.received;
    public static final int receiving = R.string.receiving;
    public static final int sdk_alert_delete_activity = R.string.sdk_alert_delete_activity;
    public static final int sdk_alert_delete_activity_warning = R.string.sdk_alert_delete_activity_warning;
    public static final int sdk_copied_to_clipboard = R.string.sdk_copied_to_clipboard;
    public static final int sdk_file_max = R.string.sdk_file_max;
    public static final int sdk_files = R.string.sdk_files;
    public static final int sdk_invalid_download_path = R.string.sdk_invalid_download_path;
    public static final int sdk_message_invalid_key = R.string.sdk_message_invalid_key;
    public static final int sdk_new_shared = R.string.sdk_new_shared;
    public static final int sdk_send_action_failed = R.string.sdk_send_action_failed;
    public static final int sdk_storage_full = R.string.sdk_storage_full;
    public static final int sdk_transfer_error_bypeer = R.string.sdk_transfer_error_bypeer;
    public static final int sdk_transfer_error_with_code = R.string.sdk_transfer_error_with_code;
    public static final int sending = R.string.sending;
    public static final int sent = R.string.sent;
    public static final int title_how_it_works = R.string.title_how_it_works;
    public static final int title_link_share = R.string.title_link_share;
    public static final int title_send_to_device = R.string.title_send_to_device;
    public static final int title_transfer_key = R.string.title_transfer_key;
    public static final int toast_trusted_device_added = R.string.toast_trusted_device_added;
}

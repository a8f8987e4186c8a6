/*
 * Stand-in for the ringtone picker library xyz.meltavan.ultimatemusicpicker: j is its builder.
 * Each option call adds one kind of sound to the list:
 *   d() alarm sounds (RingtoneManager.TYPE_ALARM)
 *   e() notification sounds (RingtoneManager.TYPE_NOTIFICATION)
 *   f() ringtones (RingtoneManager.TYPE_RINGTONE)
 *   a() the default sound of the stream type's kind (RingtoneManager.getDefaultUri)
 *   c() the device's music (MediaStore audio with IS_MUSIC; needs the storage permission)
 * a(FragmentManager) shows a PickerDialog tagged TAG: a single-choice list of the sounds sorted by
 * name, with OK and Cancel. OK hands the checked sound to the fragment implementing b; Cancel,
 * back, or OK with nothing checked call its m().
 */
package xyz.meltavan.ultimatemusicpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.NamedItem;

public final class j {

    /** Tag of the shown PickerDialog in the FragmentManager. */
    public static final String TAG = "ringtone_picker";

    /** The choices are kept straight in the arguments the dialog receives. */
    private final Bundle args = new Bundle();

    public j a(String title) {
        args.putString("title", title);
        return this;
    }

    /** Stream the volume keys adjust while the picker is open, e.g. AudioManager.STREAM_ALARM. */
    public j a(int streamType) {
        args.putInt("stream", streamType);
        return this;
    }

    public j d() {
        args.putBoolean("alarms", true);
        return this;
    }

    public j e() {
        args.putBoolean("notifications", true);
        return this;
    }

    public j f() {
        args.putBoolean("ringtones", true);
        return this;
    }

    public j a() {
        args.putBoolean("default", true);
        return this;
    }

    public j c() {
        args.putBoolean("music", true);
        return this;
    }

    /** The sound checked when the picker opens. */
    public j a(Uri uri) {
        args.putParcelable("selected", uri);
        return this;
    }

    public j a(FragmentManager fm) {
        PickerDialog dialog = new PickerDialog();
        dialog.setArguments(args);
        dialog.show(fm, TAG);
        return this;
    }

    /** One listed sound. */
    static final class Sound implements NamedItem {
        final String name;
        final Uri uri;

        Sound(String name, Uri uri) {
            this.name = name;
            this.uri = uri;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    public static class PickerDialog extends DialogFragment {

        private final List<NamedItem> sounds = new ArrayList<>();
        private int checked = -1;

        public PickerDialog() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = requireArguments();
            Context context = requireContext();
            int stream = args.getInt("stream", AudioManager.STREAM_RING);

            sounds.clear();
            if (args.getBoolean("default")) {
                int type = stream == AudioManager.STREAM_ALARM ? RingtoneManager.TYPE_ALARM
                        : stream == AudioManager.STREAM_NOTIFICATION ? RingtoneManager.TYPE_NOTIFICATION
                        : RingtoneManager.TYPE_RINGTONE;
                sounds.add(new Sound("Default sound", RingtoneManager.getDefaultUri(type)));
            }
            if (args.getBoolean("alarms")) addRingtones(context, RingtoneManager.TYPE_ALARM);
            if (args.getBoolean("notifications")) addRingtones(context, RingtoneManager.TYPE_NOTIFICATION);
            if (args.getBoolean("ringtones")) addRingtones(context, RingtoneManager.TYPE_RINGTONE);
            if (args.getBoolean("music")) addMusic(context);
            MediaUtilsKt.sortWithCollator(sounds);

            Uri selected = args.getParcelable("selected");
            String[] names = new String[sounds.size()];
            checked = -1;
            for (int i = 0; i < names.length; i++) {
                Sound sound = (Sound) sounds.get(i);
                names[i] = sound.name;
                if (sound.uri.equals(selected)) checked = i;
            }

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(args.getString("title"))
                    .setSingleChoiceItems(names, checked, (d, which) -> checked = which)
                    .setPositiveButton(android.R.string.ok, (d, which) -> deliverPick())
                    .setNegativeButton(android.R.string.cancel, (d, which) -> deliverCancel())
                    .create();
            dialog.setVolumeControlStream(stream);
            return dialog;
        }

        /** Back or a touch outside the dialog. */
        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            deliverCancel();
        }

        private void deliverPick() {
            if (checked < 0) {
                deliverCancel();
                return;
            }
            Sound sound = (Sound) sounds.get(checked);
            b listener = listener();
            if (listener != null) listener.a(sound.uri, sound.name);
        }

        private void deliverCancel() {
            b listener = listener();
            if (listener != null) listener.m();
        }

        /** The first fragment beside this dialog that implements b. */
        private b listener() {
            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                if (fragment instanceof b) return (b) fragment;
            }
            return null;
        }

        private void addRingtones(Context context, int type) {
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(type);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                sounds.add(new Sound(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                        manager.getRingtoneUri(cursor.getPosition())));
            }
            cursor.close();
        }

        private void addMusic(Context context) {
            Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = context.getContentResolver().query(base,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
            // A null cursor means the provider is missing, and there is no music to list.
            if (cursor == null) return;
            while (cursor.moveToNext()) {
                sounds.add(new Sound(cursor.getString(1), ContentUris.withAppendedId(base, cursor.getLong(0))));
            }
            cursor.close();
        }
    }
}

/*
 * Demo screen that inflates its layout, looks up three player widgets and an audio manager, then
 * builds sample audio items. initAudioPlayer creates three local items from files under external
 * storage and three network items from HTTP URLs. It hands only the first item to a player from
 * the factory, then gathers all six into a list. This class only assigns the widget and manager
 * fields.
 */
package com.quavivik.hjaudioplayer.demo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;

import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioCardController;
import com.quavivik.hjaudioplayer.widget.HJAudioController;
import com.quavivik.hjaudioplayer.widget.HJAudioImformationController;

import java.io.File;
import java.util.ArrayList;

import common.AudioManager;
import common.AudioPlayer;
import common.AudioPlayerFactory;

public class MainActivity extends Activity {

    @SuppressWarnings("unused")
    private static final String TAG = "MainActivity";
    AudioManager manager;
    AudioPlayer audioPlayer;
    HJAudioCardController cardController;
    HJAudioController audioController;
    HJAudioImformationController informationController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The casts assume each layout id refers to that widget type; a mismatch throws
        // ClassCastException during onCreate.
        cardController = (HJAudioCardController) findViewById(R.id.audio_card_play);
        audioController = (HJAudioController) findViewById(R.id.audio_play);
        informationController = (HJAudioImformationController) findViewById(R.id.audio_imform_play);

        // Passes this activity as the context; it runs before initAudioPlayer, though that method
        // does not read it.
        manager = AudioManager.getInstance(this);

        initAudioPlayer();

    }

    private void initAudioPlayer() {
        AudioItemModel item = new AudioItemModel();
        item.setTitle("测试1.mp3");
        item.setLocal(true);
        // The path is appended to the external storage root, and nothing here checks that the file
        // exists.
        String uri = Environment.getExternalStorageDirectory().getPath() + "/ExampleApp/dictation/mediaRes/92649.mp3";
        String lrcUrl = Environment.getExternalStorageDirectory().getPath() + "/ExampleApp/dictation/mediaRes/lrc92649.lrc";
        // Stored as a file-scheme URI string through Uri.fromFile, while the lyric path below is
        // kept as a plain path.
        item.setLocalUri(Uri.fromFile(new File(uri)).toString());
        item.setLrcUri(lrcUrl);
        // Only this local item and the network items get a duration; the other two local items
        // keep the int default of 0.
        item.setDuration(87000);

        audioPlayer = AudioPlayerFactory.getPlayer();

        // The player is given this single item before the list exists, so the later items are not
        // set on it here.
        audioPlayer.setItem(item);

        // Items are added in insertion order, three local files followed by three network URLs.
        ArrayList<AudioItemModel> list = new ArrayList<AudioItemModel>();
        list.add(item);

        AudioItemModel item1 = new AudioItemModel();
        item1.setTitle("测试2.mp3");
        item1.setLocal(true);
        String uri1 = Environment.getExternalStorageDirectory().getPath() + "/ExampleApp/dictation/mediaRes/234959.mp3";
        item1.setLocalUri(Uri.fromFile(new File(uri1)).toString());
        list.add(item1);

        AudioItemModel item2 = new AudioItemModel();
        item2.setTitle("测试3.mp3");
        item2.setLocal(true);
        String uri2 = Environment.getExternalStorageDirectory().getPath() + "/ExampleApp/dictation/mediaRes/236332.mp3";
        item2.setLocalUri(Uri.fromFile(new File(uri2)).toString());

        list.add(item2);

        AudioItemModel item3 = new AudioItemModel();
        item3.setTitle("网络测试1.mp3");
        // Network items set netUri and leave localUri and lrcUri null.
        item3.setLocal(false);
        item3.setNetUri("http://media.example/2014/201406_5/e22f22a7-9a8b-4b03-bcee-935ef020e222.mp3");
        item3.setDuration(232000);

        list.add(item3);

        AudioItemModel item4 = new AudioItemModel();
        item4.setTitle("网络测试2.mp3");
        item4.setLocal(false);
        item4.setNetUri("http://media.example/2014/201407_2/4a3d5ac3-c875-45ac-b70e-9c979892f5fc.mp3");
        item4.setDuration(10000);

        list.add(item4);

        AudioItemModel item5 = new AudioItemModel();
        item5.setTitle("网络测试3.mp3");
        item5.setLocal(false);
        item5.setNetUri("http://media.example/2014/201408_2/47b17e30-903f-479f-ac3c-e52a948a4007.mp3");
        item5.setDuration(5000);

        list.add(item5);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
}

/*
 * Shows a full-screen dialog that lists the readable subfolders and .pgn files of one folder and
 * lets the user browse to a file. The constructor builds the dialog and lists defaultPath at once.
 * Tapping a folder or the .. row re-lists inside the same dialog, and tapping a file passes it to
 * the listener, if one is set, and closes the dialog. currentPath is the state shared by the
 * listing and the click handler, which resolves tapped names against it.
 */
package chess.icc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

 public class FileChooser {
    private static final String PARENT_DIR = "..";

    private final Activity activity;
    private ListView list;
    private Dialog dialog;
    private File currentPath;
    /**
     * Replaced by the constructor argument; when saveLastPath is set, each successful listing also
     * stores its folder here.
     */
    public File defaultPath = Environment.getExternalStorageDirectory();  //defaults to the sdcard
    public boolean saveLastPath = false;
    // filter on file extension
    private String extension = null;

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private FileSelectedListener fileListener;

    public FileChooser(Activity activity, File defaultPath, boolean saveLastPath)
    {
        this.activity = activity;
        this.defaultPath = defaultPath;
        this.saveLastPath = saveLastPath;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        // The tapped row's text is turned into a File relative to currentPath before choosing
        // between browsing and selecting.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int which, long id)
            {
                String fileChosen = (String) list.getItemAtPosition(which);
                File chosenFile = getChosenFile(fileChosen);
                if (chosenFile.isDirectory())
                {
                    refresh(chosenFile);
                }
                else
                {
                    if (fileListener != null)
                    {
                        fileListener.fileSelected(chosenFile);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // The first listing happens here while extension is still null, so setExtension only
        // affects later refreshes.
        refresh(defaultPath);
    }

    public void setExtension(String extension)
    {
        // Lower-casing makes the match case-insensitive: "PGN" accepts both "game.pgn" and
        // "GAME.PGN".
        this.extension = (extension == null) ? null : extension.toLowerCase();
    }

    public FileChooser setFileListener(FileSelectedListener fileListener)
    {
        this.fileListener = fileListener;
        return this;
    }

    public void showDialog()
    {
        dialog.show();
    }

    /**
     * Sort, filter and display the files for the given path.
     */
    private void refresh(File path)
    {
        // currentPath changes even when the folder does not exist; the dialog then keeps its
        // previous list and title.
        this.currentPath = path;
        if (path.exists())
        {
            File[] dirs = path.listFiles(new FileFilter()
            {
                public boolean accept(File file)
                {
                    return (file.isDirectory() && file.canRead());
                }
            });
            File[] files = path.listFiles(new FileFilter()
            {
                public boolean accept(File file)
                {
                    if (!file.isDirectory())
                    {
                        if (!file.canRead())
                        {
                            return false;
                        }
                        else if (extension == null)
                        {
                            return true;
                        }
                        else
                        {
                            return file.getName().toLowerCase().endsWith(extension);
                        }
                    }
                    return false;
                }
            });
            // listFiles returns null when the folder cannot be listed, which can happen without
            // storage permission; the old list stays on screen.
            if (files == null) {
                Toast.makeText(LanternOnAndroid.myLantern,"Enable file permission in settings to open files.",Toast.LENGTH_LONG).show();
                return;
            }

            // .pgn files are counted first so fileList can be sized exactly. The extension is the
            // text after the last dot of the whole path, compared case-insensitively, so
            // "/sd/games/a.PGN" counts, while "/sd/my.dir/game" yields "dir/game" and does not.
            int iPGN = 0;
            for (File ff : files) {
                String exten = "";
                int i = ff.getPath().lastIndexOf('.');
                if (i > 0 && (i+1) < ff.getPath().length()) {
                    exten = ff.getPath().substring(i+1);
                }
                if (exten.toLowerCase().equals("pgn")) {
                    iPGN += 1;
                }
            }

            int i2 = 0;
            String[] fileList;
            // A folder with no parent gets no .. row.
            if (path.getParentFile() == null)
            {
                fileList = new String[dirs.length + iPGN];
            }
            else
            {
                fileList = new String[dirs.length + iPGN + 1];
                fileList[i2++] = PARENT_DIR;
            }           //refresh the file list, and add .. entries
            // Both arrays sort by File's pathname comparison, so folders and files each appear in
            // name order.
            Arrays.sort(dirs);
            Arrays.sort(files);

            for (File dir : dirs)
            {
                fileList[i2++] = dir.getName();
            }

            // This pass must apply the same test as the counting pass; otherwise fileList would
            // keep null slots or overflow.
            for (File ff : files) {
                String exten = "";
                int i = ff.getPath().lastIndexOf('.');
                if (i > 0 && (i+1) < ff.getPath().length()) {
                    exten = ff.getPath().substring(i+1);
                }
                if (exten.toLowerCase().equals("pgn")) {
                    fileList[i2++] = ff.getName();
                }
            }

            if (saveLastPath) {
                defaultPath = path;
            }
            dialog.setTitle(currentPath.getPath());

            // Rows are forced onto one line so long names do not wrap.
            list.setAdapter(new ArrayAdapter(activity,android.R.layout.simple_list_item_1,fileList) {
                public View getView(int position, View convertView, ViewGroup parent)
                {
                    View view =  super.getView(position, convertView, parent);
                    TextView textView = (TextView) view;
                    textView.setSingleLine(true);
                    return view;
                }
            });
        }
    }

    /**
     * At the external storage root, .. returns the same folder, so browsing stops there; anywhere
     * else it moves up one level.
     */
    private File getChosenFile(String fileChosen)
    {
        if (fileChosen.equals(PARENT_DIR))
        {
            if (currentPath.toString().equals(Environment.getExternalStorageDirectory().toString()))  //back at home
            {
                return currentPath;
            }
            return currentPath.getParentFile();
        }
        else
        {
            return new File(currentPath, fileChosen);
        }
    }
}

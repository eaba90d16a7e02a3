/*
 * Holds one album group: its name, a cover image path, its images and their count, filled in by
 * PhotoPickerFragment.buildBuckets.
 */
package unnamed;

import com.example.gallery.model.FileImage;

import java.util.ArrayList;

public class Bucket {
    public String coverPath, name;
    public int count;
    public ArrayList<FileImage> files;
    public Bucket(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}

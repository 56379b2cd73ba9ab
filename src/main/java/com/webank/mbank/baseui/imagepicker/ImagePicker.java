/*
 * Holds process-wide image-picking state in a lazily created singleton and launches the grid and
 * pager screens. Callers configure it first (loaders, selection limit, camera flag), then start a
 * screen through a Picker, which supplies the Context and receives the Intent along with the
 * request code. The selection list is shared: selectImage and unselectImage change it and pass the
 * new count to each registered PickChangedListener, and the pager preview can be handed that same
 * list. takePicture records its target file in takeImageFile, which getTakeImageFile returns
 * afterwards.
 */
package com.webank.mbank.baseui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.webank.mbank.baseui.imagepicker.model.ImageItem;
import com.webank.mbank.baseui.imagepicker.ui.ImageGridActivity;
import com.webank.mbank.baseui.imagepicker.ui.ImagePagerActivity;
import com.webank.mbank.baseui.imagepicker.ui.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {
    /**
     * 图片加载器
     */
    private ImageLoader gridLoader;
    /**
     * Loader for the pager screen, kept apart from gridLoader; both stay null until their setters
     * are called.
     */
    private ImageLoader pagerLoader;

    /**
     * Upper bound checked by canAdd; with the default of 9, canAdd turns false once nine images
     * are selected.
     */
    private int selectLimit = 9;
    private boolean showCamera = false;

    private File takeImageFile;
    private String currentFolder = null;                //当前文件夹的路径
    /**
     * setImageItems replaces this by reference; the pager preview guard checks it when no explicit
     * list is given.
     */
    private ArrayList<ImageItem> allImages = new ArrayList<>();    //所有的图片
    /**
     * getSelectedImages returns this live list, so edits made through that reference bypass
     * listener notification.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();    //选中的图片集合
    private List<PickChangedListener> pickChangedListeners = new ArrayList<>();

    public interface PickChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    private static volatile ImagePicker instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ImagePicker getInstance() {
        if (null == instance) {
            instance = new ImagePicker();
        }
        return instance;
    }

    private ImagePicker(){

    }

    public void addPickChangedListener(PickChangedListener listener){
        pickChangedListeners.add(listener);
    }

    /**
     * Compares the current selection count with selectLimit; selectImage does not consult this
     * limit itself.
     */
    public boolean canAdd(){
        return selectedImages.size() < selectLimit;
    }

    /**
     * Empties the selection without calling notifyPickChanged, so no listener is told of the
     * change.
     */
    public void clearSelect(){
        selectedImages.clear();
    }

    public String currentFolder() {
        return currentFolder;
    }

    public ArrayList<ImageItem> getAllImages() {
        return allImages;
    }

    public ImageLoader getImageGridLoader() {
        return gridLoader;
    }

    public ImageLoader getImagePagerLoader() {
        return pagerLoader;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public boolean isSelected(ImageItem imageItem) {
        return selectedImages.contains(imageItem);
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Reports the post-change selection size to each listener in registration order.
     */
    private void notifyPickChanged() {
        for(int i = 0; i < pickChangedListeners.size(); i++){
            pickChangedListeners.get(i).onSelectionChanged(selectedImages.size());
        }
    }

    public void removePickChangedListener(PickChangedListener listener){
        pickChangedListeners.remove(listener);
    }

    /**
     * Duplicates are detected with equals-based contains and return false without notifying; a new
     * item is appended and listeners receive the new count.
     */
    public boolean selectImage(ImageItem imageItem) {
        if (!selectedImages.contains(imageItem)) {
            selectedImages.add(imageItem);
            notifyPickChanged();
            return true;
        }
        return false;
    }

    public void setCurrentFolder(String folderPath) {
        this.currentFolder = folderPath;
    }

    public ImagePicker setImageGridLoader(ImageLoader loader){
        this.gridLoader = loader;
        return this;
    }

    public void setImageItems(ArrayList<ImageItem> images) {
        this.allImages = images;
    }

    public ImagePicker setImagePagerLoader(ImageLoader loader){
        this.pagerLoader = loader;
        return this;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Checks the picker, then previews without select mode and without the special-preview flag.
     */
    public void startPagerPreview(Picker picker, ArrayList<ImageItem> images, int position, int requestCode){
        checkPicker(picker);
        startPagerPreview(picker, images, position, requestCode, false);
    }

    public void startPagerPreview(Picker picker, ArrayList<ImageItem> images, int position, int requestCode, boolean isSelectMode){
        startPagerPreview(picker, images, position, requestCode, isSelectMode, false);
    }

    /**
     * Example: images null with allImages empty, or images an empty list, logs a warning and
     * starts nothing; images null with five loaded images starts the pager with no list extra.
     */
    public void startPagerPreview(Picker picker, ArrayList<ImageItem> images, final int position, int requestCode, boolean isSelectMode, boolean isSpecialPreview){
        if((images == null && allImages.size() == 0) || (images != null && images.size() == 0)){
            ImgPrLogger.w("ImagePicker","预览图片的个数必须大于0");
            return;
        }
        Intent intent = new Intent(picker.getContext(), ImagePagerActivity.class);
        // The list extra is added only when a list is given; a null images list relies on
        // allImages having passed the guard above.
        if(images != null ){
            intent.putParcelableArrayListExtra("extra_image_item", images);
        }
        intent.putExtra("key_load_mode",true);
        intent.putExtra("key_select_mode",isSelectMode);
        intent.putExtra("extra_is_special_preview",isSpecialPreview);
        intent.putExtra("extra_current_position", position);
        picker.startImagePicker(intent, requestCode);
    }

    /**
     * Passes the live selection starting at index 0 with the special-preview flag; an empty
     * selection hits the size guard and nothing opens.
     */
    public void startPagerPreviewForSelectedImages(Picker picker, int requestCode, boolean isSelectMode){
        checkPicker(picker);
        startPagerPreview(picker, selectedImages, 0, requestCode, isSelectMode, true);
    }

    /**
     * Opens the grid with no extras, so key_load_mode is left unset.
     */
    public void startPick(Picker picker, int requestCode){
        checkPicker(picker);
        Intent intent = new Intent(picker.getContext(), ImageGridActivity.class);
        picker.startImagePicker(intent, requestCode);
    }

    public void startPick(Picker picker, ArrayList<ImageItem> initSelectImages, int requestCode){
        checkPicker(picker);
        Intent intent = new Intent(picker.getContext(), ImageGridActivity.class);
        // Marks a non-load mode and hands the initial selection to the grid screen.
        intent.putExtra("key_load_mode", false);
        intent.putExtra("extra_image_item", initSelectImages);
        picker.startImagePicker(intent, requestCode);
    }

    /**
     * List.remove(Object) drops the first equal element; listeners are notified only when
     * something was removed.
     */
    public boolean unselectImage(ImageItem imageItem) {
        boolean res = selectedImages.remove(imageItem);
        if(res){
            notifyPickChanged();
        }
        return res;
    }

    public void takePicture(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // When no app handles the capture intent, nothing happens and takeImageFile keeps its
        // previous value.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Targets DCIM/camera on external storage when an SD card is mounted, otherwise the
            // data directory; createFile then adds a timestamped file name.
            if(ImageUtils.isSdCardMounted()){
                takeImageFile = new File(Environment.getExternalStorageDirectory(), "/DCIM/camera/");
            }else {
                takeImageFile = Environment.getDataDirectory();
            }
            takeImageFile = createFile(takeImageFile, "IMG_", ".jpg");
            if (takeImageFile != null) {
                // From API 24 the file is exposed through a FileProvider whose authority is the
                // package name plus .fileprovider, so that provider has to be declared in the
                // manifest; older versions pass a file Uri directly.
                Uri uri = Build.VERSION.SDK_INT >= 24
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", takeImageFile)
                        : Uri.fromFile(takeImageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    /**
     * Creates the folder when missing, without checking the mkdirs result, then names the file
     * prefix + yyyyMMdd_HHmmss + suffix; two calls within the same second return the same path,
     * and the file itself is not created.
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String filename = prefix + dateFormat.format(new Date(System.currentTimeMillis())) + suffix;
        return new File(folder, filename);
    }

    /**
     * Rejects a null Picker up front with IllegalArgumentException rather than failing later on
     * getContext.
     */
    private void checkPicker(Picker picker){
        if(picker == null){
            throw new IllegalArgumentException("picker cannot be null.");
        }
    }
}

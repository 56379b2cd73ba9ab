/*
 * Video request: uploadFile goes as a video/mp4 part; MediaUploader also uses it for voice.
 */
package com.webank.mbank.ccs.net.upload;

import java.io.File;

public class VideoRequestParam extends BaseParam {
    @FileUpload(type = FileUpload.FileType.VIDEO)
    public File uploadFile;

    public VideoRequestParam() {
    }


}

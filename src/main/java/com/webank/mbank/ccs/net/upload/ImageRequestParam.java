/*
 * Image request: uploadFile goes as an image/jpeg part, and channelType as a text part.
 */
package com.webank.mbank.ccs.net.upload;

import java.io.File;

public class ImageRequestParam extends BaseParam {
    @FileUpload(type = FileUpload.FileType.IMAGE)
    public File uploadFile;

    public ImageRequestParam() {
    }


}

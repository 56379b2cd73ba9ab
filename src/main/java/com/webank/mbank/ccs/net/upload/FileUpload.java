/*
 * Field marker that switches HttpWrap.upload to a multipart body and picks the media type of the
 * attached File.
 */
package com.webank.mbank.ccs.net.upload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed because HttpWrap looks for this marker by reflection while it builds
 * each request.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FileUpload {
    enum FileType{
		VIDEO,
		IMAGE
    }
    FileType type();

}

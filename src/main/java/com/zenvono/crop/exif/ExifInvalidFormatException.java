/*
 * A checked exception that carries only a message describing the failure.
 */
package com.zenvono.crop.exif;

public class ExifInvalidFormatException extends Exception {

    public ExifInvalidFormatException(final String message) {
        super(message);
    }
}

package com.amazon.alta.h2shared.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.amazon.alta.h2shared.models.IDeepCloneable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Random;
import java.util.Set;

/**
 * Simple utils class for utility functions.
 */
public final class Utils
{
    /**
     * These 36 characters are digits and lowercase letters only.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789" +
            "qwertyuiopasdfghjklzxcvbnm";
    private static final String CARRIAGE_RETURN = "\n";

    private static final float IMAGE_ROUNDING_PERCENTAGE = 0.1f;

    private Utils()
    {
        // no instantiation
    }

    /**
     * Builds a log tag for a class.
     * @param classRequestingTag The class that would like a tag.
     * @return The simple name of the class prefixed with "alta.".
     */
    public static String getTag(Class<?> classRequestingTag) {
        // An anonymous class has an empty simple name, so its tag is just "alta.".
        return "alta." + classRequestingTag.getSimpleName();
    }

    /**
     * Joins a list of strings.
     * @param stringsToJoin The list of strings to join.
     * @param delimiter Used to split strings in the returned string.
     * @return A string consisting of all the elements joined by the delimiter.
     */
    public static String join(final Collection<String> stringsToJoin, String delimiter) {
        StringBuilder builder = new StringBuilder();
        // The delimiter starts out empty so that it only appears between elements. An empty
        // collection yields "".
        String loopDelimiter = "";

        for (String stringToJoin : stringsToJoin) {
            builder.append(loopDelimiter);
            builder.append(stringToJoin);

            loopDelimiter = delimiter;
        }

        return builder.toString();
    }

    /**
     * @param stringToEvaluate The string to evaluate for nullity or emptiness.
     * @return true if the string is null or empty, otherwise false.
     */
    public static boolean isNullOrEmpty(final String stringToEvaluate) {
        return stringToEvaluate == null || stringToEvaluate.isEmpty();
    }

    /**
     * @param stringToEvaluate The string to evaluate for emptiness.
     * @return Opposite of {@link Utils#isNullOrEmpty(String)}.
     */
    public static boolean isNotEmpty(final String stringToEvaluate) {
        return !isNullOrEmpty(stringToEvaluate);
    }

    /**
     * @param collectionToEvaluate The collection to evaluate for emptiness.
     * @return Opposite of {@link Utils#isNullOrEmpty(java.util.Collection)}.
     */
    public static boolean isNotEmpty(final Collection<?> collectionToEvaluate) {
        return !isNullOrEmpty(collectionToEvaluate);
    }

    /**
     * @param collectionToEvaluate The collection to evaluate for nullity or emptiness.
     * @return true if the list is null or it's length is 0, otherwise false.
     */
    public static boolean isNullOrEmpty(final Collection<?> collectionToEvaluate) {
        return collectionToEvaluate == null || collectionToEvaluate.isEmpty();
    }

    /**
     * Null-safe static version of {@link IDeepCloneable#deepClone()}.
     * @param objectToCopy The object to perform a {@link IDeepCloneable#deepClone()} on.
     *                     If the object is null, returns null.
     * @param <ObjectType> The type of object to return.
     * @return Returns a clone of the object. If <code>null</code> is passed in, returns <code>null</code>.
     */
    public static <ObjectType> ObjectType deepClone(final IDeepCloneable<ObjectType> objectToCopy) {
        return objectToCopy == null ? null : objectToCopy.deepClone();
    }

    /**
     * Compares two strings checking for equality of nullity.
     *
     * @param firstString The first test compare.
     * @param secondString The second test compare.
     * @return True if the two strings are equivalent, false otherwise.
     */
    public static boolean stringsEqual(final String firstString,
                                       final String secondString) {
        // Two nulls are treated as equal, and a null never equals a non-null string.
        if (firstString == null) {
            return secondString == null;
        }

        return firstString.equals(secondString);
    }

    /**
     * Converts an input stream to a string.
     * @param inputStream The stream to convert to string.
     * @return the input stream formatted as a string.
     */
    public static String convertInputStreamToString(BufferedInputStream inputStream) throws IOException {
        // No charset is given, so the platform default is used. The stream is left open, and the
        // caller remains responsible for closing it.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        for (String line = bufferedReader.readLine();
             line != null;
             line = bufferedReader.readLine()) {
            // readLine strips line terminators, so each line, including the last one, ends with
            // "\n", and "\r\n" input comes back as "\n".
            stringBuilder.append(line).append(CARRIAGE_RETURN);
        }

        return stringBuilder.toString();
    }

    /**
     * Gets a random string that is length of the input.
     * @param sizeOfRandomString The size of the random string in
     *                           number of characters.
     * @return A random string of alphanumeric characters.
     */
    public static String getRandomString(int sizeOfRandomString) {
        StringBuilder generatedString = new StringBuilder();
        Random randomGenerator = new Random();

        // A size of zero or less returns an empty string.
        for (int i = 0; i < sizeOfRandomString; i++) {
            int randomIndex = randomGenerator.nextInt(ALLOWED_CHARACTERS.length());

            char randomCharacter = ALLOWED_CHARACTERS.charAt(randomIndex);

            generatedString.append(randomCharacter);
        }

        return generatedString.toString();
    }

    /**
     * Gets a file's extension from a filename or path.
     * @param fileNameOrFullPath The filename and extension.
     * @return Returns the extension if present, otherwise returns an empty string.
     */
    public static String getFileExtension(final String fileNameOrFullPath){
        int lastIndexOfDot = fileNameOrFullPath.lastIndexOf('.');
        int lastIndexOfSeparator = fileNameOrFullPath.lastIndexOf('/');
        // The dot must come after the first character of the file name, so a leading dot does not
        // start an extension. ".profile" and "file" give "", "a.tar.gz" gives "gz", and "file." gives "".
        if(lastIndexOfDot > lastIndexOfSeparator + 1) {
            return fileNameOrFullPath.substring(lastIndexOfDot + 1);
        }

        return "";
    }

    /**
     * Create a rounded image from a normal image
     * @param originalImage The image to round
     * @return image as a rounded corner image
     */
    public static Bitmap getRoundedBitmap(Bitmap originalImage) {
        Bitmap resultingImage;

        if (originalImage == null) {
            resultingImage = null;
        } else {
            // The corner radius is 10% of the width and is used for both axes, so a 200x100 image
            // gets 20-pixel corners on every side.
            final int roundingSize = (int) (originalImage.getWidth() * IMAGE_ROUNDING_PERCENTAGE);
            resultingImage =
                    Bitmap.createBitmap(
                            originalImage.getWidth(),
                            originalImage.getHeight(),
                            originalImage.getConfig());

            Canvas canvas = new Canvas(resultingImage);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            BitmapShader shader =
                    new BitmapShader(
                            originalImage,
                            BitmapShader.TileMode.CLAMP,
                            BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);

            RectF rectF =
                    new RectF(
                            0f,
                            0f,
                            originalImage.getWidth(),
                            originalImage.getHeight());
            // Only the rounded rectangle is painted, so the corners outside it keep the blank
            // contents of the new bitmap.
            canvas.drawRoundRect(rectF, roundingSize, roundingSize, paint);
        }

        return resultingImage;
    }

    /**
     * Crop, from the middle, an image
     * @param originalImage The image we want to crop to a square
     * @return image as a square cropped image
     */
    public static Bitmap getSquareCroppedBitmap(Bitmap originalImage) {
        Bitmap croppedImage = originalImage;

        // A null image is not handled here, unlike the other bitmap helpers, so callers must pass
        // a non-null bitmap. An image that is already square is returned as the same instance.
        if (croppedImage.getWidth() != croppedImage.getHeight()) {
            int startingWidth = 0;
            int startingHeight = 0;
            int endWidth = croppedImage.getWidth();

            if (croppedImage.getWidth() > croppedImage.getHeight()) {
                // The crop is centred horizontally. For 300x200, it starts at 150 - 100 = 50 and
                // keeps a 200x200 square.
                startingWidth = (croppedImage.getWidth() / 2) - (croppedImage.getHeight() / 2);
                endWidth = croppedImage.getHeight();
            } else if (croppedImage.getHeight() > croppedImage.getWidth()) {
                // For a tall image, only the vertical start moves and the side stays equal to the
                // width. For 200x300, it starts at 150 - 100 = 50.
                startingHeight = (croppedImage.getHeight() / 2) - (croppedImage.getWidth() / 2);
            }

            croppedImage = Bitmap.createBitmap(
                    croppedImage,
                    startingWidth,
                    startingHeight,
                    endWidth,
                    endWidth);
        }

        return croppedImage;
    }

    /**
     * Scales a bitmap to the output size maintaining the aspect ratio
     * @param originalImage The image to scale down
     * @param maxWidth the max-width that we want to scale the image to fit in
     * @param maxHeight the max height that we want to scale the image to fit in
     * @return The image scaled and maintaining aspect ratio
     */
    public static Bitmap getScaledBitmap(Bitmap originalImage, int maxWidth, int maxHeight) {
        Bitmap resizedImage;

        if (originalImage == null) {
            resizedImage = null;
        } else {
            // Zero or negative bounds are rejected only for a non-null image, because a null image
            // returns early.
            if (maxWidth <= 0 || maxHeight <= 0) {
                throw new IllegalArgumentException("maxWidth and maxHeight must be greater than 0.");
            }

            // An image that already fits is returned as the same instance, so it is never scaled
            // up.
            if (originalImage.getWidth() <= maxWidth && originalImage.getHeight() <= maxHeight) {
                resizedImage = originalImage;
            } else {
                final float widthRatio = originalImage.getWidth() * 1.0f / maxWidth;
                final float heightRatio = originalImage.getHeight() * 1.0f / maxHeight;

                // The larger ratio decides which side is pinned to its bound. For 1000x500 into
                // 200x200, the ratios are 5 and 2.5, so the result is 200 wide and 500 / 5 = 100
                // high.
                final int newWidth = widthRatio >= heightRatio ? maxWidth : (int) (originalImage.getWidth() / heightRatio);
                final int newHeight = widthRatio >= heightRatio ? (int) (originalImage.getHeight() / widthRatio) : maxHeight;

                resizedImage = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
            }
        }

        return resizedImage;
    }

    /**
     * Determines if a string can be encoded in the given character set.
     * @param charset The character set to potentially encode the string with.
     * @param string The string to evaluate.
     * @return True if the string can be encoded to character set.
     */
    public static boolean isValidForCharacterSet(final Charset charset, final String string) {
        // A new encoder is created on each call because a CharsetEncoder is stateful and not
        // thread-safe.
        return charset.newEncoder().canEncode(string);
    }

    /**
     * @see #isValidForCharacterSet(Charset, String).
     * @param charsets The character sets to try.
     * @param string The string to evaluate.
     * @return True if the string can be encoded in at least one of the character sets.
     */
    public static boolean isValidForCharacterSets(final Set<Charset> charsets, final String string) {
        // An empty set returns false.
        for(Charset charset : charsets) {
            if (isValidForCharacterSet(charset, string)) {
                return true;
            }
        }

        return false;
    }
}

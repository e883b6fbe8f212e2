/*
 * Hands files and text to other apps through the system share chooser, and builds a PDF one image
 * at a time. Each share method builds a send intent, attaches either a FileProvider content URI
 * (Android 7.0 and later) or a plain file URI, and returns true once the chooser is started, or
 * false after a toast or any caught exception. compressPdf rewrites the target PDF on each call,
 * copying its existing pages first and then adding the new image scaled to the page height, so
 * repeated calls append pages in call order.
 */
package app.ocr.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

public class FileHelper {
    /**
     * 分享图片文件
     */
    public static boolean shareFile(Context context, File fileToShare) {
        try {
            // A null file makes this log call throw before the existence check below, and the
            // catch turns that into false.
            Log.e("file path ", fileToShare.getAbsolutePath());
            Intent shareIntent = null;

            if (fileToShare != null && fileToShare.exists()) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android 7.0 plain file URIs may not be passed to other apps, so a
                    // content URI is built from the provider authority; getUriForFile throws for a
                    // file outside the provider's configured paths, which also ends in false.
                    Uri contentUri = FileProvider.getUriForFile(context, "com.lq.scan.library.fileprovider", fileToShare);
                    context.grantUriPermission("com.lq.scan.library", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToShare));
                }
                shareIntent.setType("image/*");
                // NEW_TASK is needed because the context may not be an Activity, and the
                // read-grant flag lets the receiving app open the content URI.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // True means only that the chooser was launched, not that anything was actually
                // shared.
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context,"分享文件不存在",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
          e.printStackTrace();
            return false;
        }
    }

    /**
     * 把图片缩放到页面高度后写入pdf文件
     */
    public static boolean compressPdf(String sourceImagePath, String convertedPdfPath) {
        FileOutputStream out = null;
        try {
            File pdf = new File(convertedPdfPath);
            // getParentFile returns null for a path with no directory part, so such a path throws
            // here and the method returns false.
            pdf.getParentFile().mkdirs();
            // the callers add one image after the other to the same file: its earlier pages stay in front
            PdfReader earlier = pdf.exists() ? new PdfReader(Files.readAllBytes(pdf.toPath())) : null;
            // read before the file is opened for writing, which empties it
            Image image = Image.getInstance(sourceImagePath);
            Document documents = new Document();
            out = new FileOutputStream(convertedPdfPath);
            PdfWriter writer = PdfWriter.getInstance(documents, out);
            documents.open();
            // Each earlier page is stamped at the origin of the current page before a new page
            // starts, so the image added below lands after all copied pages; without an earlier
            // file the loop does not run.
            for (int page = 1; earlier != null && page <= earlier.getNumberOfPages(); page++) {
                writer.getDirectContent().addTemplate(writer.getImportedPage(earlier, page), 0, 0);
                documents.newPage();
            }

            float documentHeight = documents.getPageSize().getHeight() -
                    documents.topMargin() - documents.bottomMargin() - 0;
            // The usable height is divided by the image height and turned into a percentage, e.g.
            // 770 points of usable height and an image 1540 units tall give 770 / 1540 * 100 = 50,
            // so the image is drawn at half size.
            float scaleVlue = documentHeight / image.getHeight() * 100.0F;

            image.scalePercent(scaleVlue);
            image.setAlignment(Image.ALIGN_MIDDLE);
            documents.add(image);

            documents.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stream is closed here so the partly written file is not left open;
            // the success path ends through documents.close() instead.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }



    /**
     * 分享多个图片文件
     */
    public static boolean shareFiles(Context context, List<File> listToShare) {
        try {

            ArrayList<Uri> uriList = new ArrayList<>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            // A null or empty list shows the toast and returns false; files are not checked for
            // existence, and one file outside the provider's paths makes the whole share fail.
            if (listToShare != null && listToShare.size() > 0) {
                for (File file : listToShare) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(context, "com.lq.scan.library.fileprovider", file);
                        context.grantUriPermission("com.lq.scan.library", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uriList.add(contentUri);
                    } else {
                        Uri uri = Uri.fromFile(file);
                        uriList.add(uri);
                    }
                }
                // All URIs travel in one EXTRA_STREAM list, the form ACTION_SEND_MULTIPLE expects.
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                shareIntent.setType("image/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context,"分享文件不存在",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享二进制文件
     */
    public static boolean shareBinaryFile(Context context, File fileToShare) {
        try {
            Log.e("file path ", fileToShare.getAbsolutePath());
            Intent shareIntent = null;

            if (fileToShare != null && fileToShare.exists()) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, "com.lq.scan.library.fileprovider", fileToShare);
                    context.grantUriPermission("com.lq.scan.library", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToShare));
                }
                // Apart from this MIME type the method matches shareFile, so receivers are not
                // limited to image handlers.
                shareIntent.setType("application/octet-stream");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            } else {
                Toast.makeText(context,"分享文件不存在",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 分享文本
     */
    public static boolean shareText(Context context, String text) {
        try {
            Intent shareIntent = null;
            // Null or empty text shows the same toast as a missing file and returns false.
            if (text != null && !text.isEmpty()) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                return true;
            }else {
                Toast.makeText(context,"分享文件不存在",Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}

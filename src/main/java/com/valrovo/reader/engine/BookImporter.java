package com.valrovo.reader.engine;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.valrovo.reader.engine.data.BookDatabase;
import com.valrovo.reader.engine.data.BookEntry;
import com.valrovo.reader.engine.book.BookFile;
import com.valrovo.reader.engine.book.parser.BookFileUtils;
import com.valrovo.reader.engine.book.crypto.AesCipher;
import com.valrovo.reader.gui.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is responsible for importing and deleting books
 *
 */
public final class BookImporter {
    /**
     * The context
     */
    private Context context;

    /**
     * The public instance
     */
    private static BookImporter instance;

    /**
     * Gets the public instance
     *
     * @param context The context
     * @return The importer
     */
    public static synchronized BookImporter getInstance(Context context) {
        // The first context passed in is kept. Later calls reuse it whatever their argument is.
        if (instance == null) {
            instance = new BookImporter(context);
        }
        return instance;
    }

    /**
     * Initializes a new instance
     *
     * @param context The context
     */
    private BookImporter(Context context) {
        this.context = context;
    }

    /**
     * Imports book file from a stream
     *
     * @param inputStream The input stream
     * @param fileSize    The file-size
     * @return The imported book entry
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public final BookEntry importFromStream(InputStream inputStream, int fileSize) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {
        // Unlike importFromPath, this method is not synchronized and reads no offline subjects.
        BookEntry entry = null;

        // The same cipher decrypts the package and is passed to extractResources for the resources
        // inside it.
        AesCipher cipher = new AesCipher("1234567890121234567890121234".getBytes());

        // this file will hold the decrypted book
        File file;

        // The cache file is named by a random int, which may be negative, for example "-42".
        file = new File(context.getCacheDir(), "" + new Random().nextInt());
        // The decrypted file is deleted on every way out, also when decrypting or parsing throws.
        try {
            cipher.decryptStream(inputStream, fileSize, file.getAbsolutePath());

            ArrayList<BookFile> list = BookFileUtils.parseBooks(file.getAbsolutePath());
            // Only the first parsed book is imported. A null or empty list returns null without
            // touching the database.
            if (list != null && list.size() > 0) {
                BookFile f = list.get(0);
                BookEntry[] books = BookDatabase.getInstance(context).getAllBooks();
                if (books != null) {
                    for (BookEntry e : books) {
                        // A book number that is already stored rejects the import with null, before
                        // any book folder is created.
                        if (e.bookNumber == f.bookNumber) {
                            return null;
                        }
                    }
                }
                // Math.abs keeps a minus sign out of the folder name for every value except
                // Integer.MIN_VALUE.
                String destDir = AppSettings.getBooksDirectory() + File.separator + Math.abs(new Random().nextInt());
                new File(destDir).mkdirs();
                BookFileUtils.extractResources(file.getAbsolutePath(), destDir, cipher, context);
                // The picture path is "pic" inside the book folder. Each -1 is the placeholder that
                // importParsed also uses for an unknown subject.
                entry = new BookEntry(f.title, f.author, f.year, destDir, destDir + File.separator + "pic",
                        f.bookNumber, -1, -1, -1);
                BookDatabase.getInstance(context).insertBook(entry);
            }
        } finally {
            file.delete();
        }
        return entry;
    }

    /**
     * Imports book file from a local file
     *
     * @param fPath The path of file
     * @return The imported book-entry
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public final synchronized BookEntry importFromPath(String fPath) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, SAXException {
        // This method is synchronized on the singleton, so two path imports cannot both pass the
        // duplicate check and insert the same book.
        AesCipher cipher = new AesCipher("1234567890121234567890121234".getBytes());
        // this file will hold the decrypted book
        File file = new File(AppSettings.getTempDirectory(), "" + new Random().nextInt());
        // importParsed deletes the decrypted file after an import or a duplicate rejection; the
        // finally deletes it also after a null or empty list or an exception.
        try {
            cipher.decryptFile(fPath, file.getAbsolutePath());
            ArrayList<BookFile> list = BookFileUtils.parseBooks(file.getAbsolutePath());

            return importParsed(list, file, cipher);
        } finally {
            file.delete();
        }
    }

    /**
     * Creates new book entry from the parsed book and stores it in predefined folder
     *
     * @param packedFile The books parsed from the decrypted file
     * @param file       The decrypted file, deleted after import
     * @param cipher     The cipher to decrypt tags
     * @return The imported book
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public final BookEntry importParsed(ArrayList<BookFile> packedFile, File file, AesCipher cipher) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        BookEntry result = null;
        if (packedFile != null && packedFile.size() > 0) {
            BookFile f = packedFile.get(0);
            BookEntry[] books = BookDatabase.getInstance(context).getAllBooks();
            if (books != null) {
                for (BookEntry e : books) {
                    if (e.bookNumber == f.bookNumber) {
                        // The decrypted file is removed before returning null for a book number
                        // that is already stored.
                        file.delete();
                        return null;
                    }
                }
            }

            String destDir = AppSettings.getBooksDirectory() + File.separator + Math.abs(new Random().nextInt());
            new File(destDir).mkdirs();
            BookFileUtils.extractResources(file.getAbsolutePath(), destDir, cipher, context);
            BookDatabase database = BookDatabase.getInstance(context);

            // Subjects come from offline data keyed by book number, and all three default to -1
            // when none exist. A returned array must hold at least three entries.
            int[] subjects = database.getOfflineSubjects(f.bookNumber);
            if (subjects == null) {
                subjects = new int[3];
                Arrays.fill(subjects, -1);
            }

            result = new BookEntry(f.title, f.author, f.year, destDir, destDir + File.separator + "pic",
                    f.bookNumber, subjects[0], subjects[1], subjects[2]);

            // The row is inserted only after extraction, so an exception during extraction leaves
            // no database entry.
            database.insertBook(result);
            file.delete();
        }
        return result;
    }

    /**
     * Deletes a file, or a folder with all it holds (media files may lie in sub-folders).
     */
    private static void deleteTree(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteTree(f);
            }
        }
        file.delete();
    }

    /**
     * Deletes an imported book from database and storage
     *
     * @param bookId The id of book
     * @return True if success else false
     */
    public final boolean deleteBook(long bookId) {
        boolean success = false;
        BookEntry entry = BookDatabase.getInstance(context).getBookById(bookId);

        if (entry != null) {
            String state = Environment.getExternalStorageState();

            // Unmounted, removed or shared storage cannot reach the book folder, so nothing is
            // deleted and false is returned.
            if (state.equals(Environment.MEDIA_UNMOUNTED) || state.equals(Environment.MEDIA_REMOVED)
                    || state.equals(Environment.MEDIA_SHARED)) {
                success = false;
                Toast.makeText(context, "Please Insert SDCARD", Toast.LENGTH_LONG).show();
            } else {
                // true means the database row is removed. Errors while deleting files are only
                // printed.
                success = true;
                File file = new File(entry.dirPath);
                try {
                    // listFiles returns null for a missing folder. The resulting exception is
                    // caught, so the database row is still deleted.
                    for (File f : file.listFiles()) {
                        deleteTree(f);
                    }
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                BookDatabase.getInstance(context).deleteBook(bookId);
            }
        }
        return success;
    }
}

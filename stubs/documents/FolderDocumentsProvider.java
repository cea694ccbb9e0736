package com.telvebex.stubs.documents;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * STAND-IN, not part of the app: plays the system's documents provider in Robolectric runs, serving
 * one local folder (root) as the tree a folder picker hands back. Document ids are file names in
 * that folder; "root" is the folder itself. Not declared in the manifest: a run registers it.
 */
public class FolderDocumentsProvider extends DocumentsProvider {
    public static File root;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        return new MatrixCursor(new String[]{"root_id"});
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME});
        cursor.addRow(new Object[]{documentId, documentId});
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
        for (String name : root.list()) cursor.addRow(new Object[]{name});
        return cursor;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return parentDocumentId.equals("root");
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        // As the system's providers do, the name gets the extension of its MIME type and a taken
        // name gets a number.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        extension = extension == null ? "" : "." + extension;
        String name = displayName + extension;
        for (int n = 1; new File(root, name).exists(); n++) name = displayName + " (" + n + ")" + extension;
        try {
            new File(root, name).createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return name;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        if (!new File(root, documentId).delete()) throw new FileNotFoundException(documentId);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // As the system's providers do, a deleted document is not made again.
        if (!new File(root, documentId).exists()) throw new FileNotFoundException(documentId);
        return ParcelFileDescriptor.open(new File(root, documentId), ParcelFileDescriptor.parseMode(mode));
    }
}

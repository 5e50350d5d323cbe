package valvoza.net.paginaeandroid.util;

import androidx.core.content.FileProvider;

/**
 * A distinct subclass lets this provider be declared on its own, separately from other
 * FileProvider entries.
 */
public class DocumentsFileProvider extends FileProvider {
    // L'implementazione è lasciata vuota, in quanto questa classe serve solo per estendere FileProvider
}

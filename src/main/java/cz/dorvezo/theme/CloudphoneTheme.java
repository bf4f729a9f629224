package cz.dorvezo.theme;

import cz.dorvezo.cloudsoftphone.content.ContextInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** The theme of the cloud softphone: the provisioning it opens is the one downloaded for the user. */
public class CloudphoneTheme extends Theme {
    public ContextInterface mContextInterface;

    public CloudphoneTheme() {
        super();
    }

    @Override
    public InputStream open(File dir, String name, String... exts) {
        // Only "provisioning" at the theme root is replaced. Other names, subfolders, or a missing
        // context keep the normal lookup.
        if (dir == null && "provisioning".equals(name) && mContextInterface != null) {
            File file = mContextInterface.getProvisioningFile();
            if (file != null && file.isFile()) {
                try {
                    // Returned whatever the extensions, so the downloaded file wins over every
                    // file of the theme.
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    // fall back to the theme's own file
                }
            }
        }
        return super.open(dir, name, exts);
    }
}

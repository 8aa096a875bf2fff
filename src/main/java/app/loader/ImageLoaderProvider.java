package app.loader;

import pa.c_2;

public class ImageLoaderProvider extends la.a_2 {

    @Override
    public final c_2 b() {
        // Overrides the factory hook of the parent type; every call builds a new instance rather
        // than returning a shared one.
        return new qa.a_2();
    }

}

/*
 * Contract for data kept in a cache file: getCacheFile names the file, load reads the data back,
 * and save writes it.
 */
package welredex.visualizer.api.model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.xml.bind.JAXBException;

public interface Cacheable<T extends Serializable>
{
    public File getCacheFile();
    
    public T load() throws IOException, JAXBException;
    
    public void save(T pData) throws IOException, JAXBException;
}

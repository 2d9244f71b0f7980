package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

import utils.Constants;

/**
 * Builds the RestAdapter for ApiListener. The server is the system property "api.base_url", or
 * Constants.BASE_URL when that is not set. Response bodies reach the callbacks as raw Strings.
 */
public class ApiClient {

  public static RestAdapter apiCall() {
    return new RestAdapter.Builder()
        .setEndpoint(System.getProperty("api.base_url", Constants.BASE_URL))
        .setConverter(new StringConverter())
        .build();
  }

  /**
   * Hands the body over as it came, so the callers parse the JSON themselves.
   */
  private static class StringConverter implements Converter {
    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
      try {
        InputStream in = body.in();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
      } catch (IOException e) {
        throw new ConversionException(e);
      }
    }

    @Override
    public TypedOutput toBody(Object object) {
      return new TypedString(String.valueOf(object));
    }
  }
}

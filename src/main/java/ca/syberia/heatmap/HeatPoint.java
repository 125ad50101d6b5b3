/*
 * Immutable value holding a pixel position and an intensity, which Heatmap uses as the centre and
 * peak opacity of one spot.
 */
package ca.syberia.heatmap;

public class HeatPoint
{
  private final int m_x;
  private final int m_y;
  private final float m_intensity;

  public HeatPoint(int x, int y, float intensity)
  {
    m_x = x;
    m_y = y;
    m_intensity = intensity;
  }

  public float intensity()
  {
    return m_intensity;
  }

  public int x()
  {
    return m_x;
  }

  public int y()
  {
    return m_y;
  }
}

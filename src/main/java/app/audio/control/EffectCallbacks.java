/*
 * Runs one shared Visualizer on the global output mix and passes its capture data to registered
 * listeners. setRunning stores the running flag and calls refresh, which queues a create or a
 * release task on the background executor. Each task holds lock, so creates and releases run one
 * at a time in queue order. Each FFT frame is fed into the shared analyzer, which then goes to
 * every FFT listener. Waveform frames go to waveform listeners unchanged.
 */
package app.audio.control;

import android.media.audiofx.Visualizer;

import equalizer.helper.EqualizerDataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.DebugConfig;
import com.zenlelor.library.model.event.BandChangedEvent;
import app.util.BackgroundExecutor;

public class EffectCallbacks {
   /**
    * The same object is updated on every FFT frame and passed to every listener.
    */
   private static final BandChangedEvent analyzer = new BandChangedEvent();
   private static boolean enabled = true;
   private static final Object lock = new Object();
   private static boolean captureWaveform = false;
   /**
    * These flags are read only when a visualizer is created, so by default only FFT callbacks are
    * requested.
    */
   private static boolean captureFft = true;
   private static Visualizer visualizer;
   private static boolean running;
   private static final List<EffectListener> fftListeners = new ArrayList<>();
   private static final List<WaveformListener> waveformListeners = new ArrayList<>();
   private static final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
      // This counter cycles 0, 1, 2 and carries over across visualizer instances, because this one
      // listener object is reused.
      private int frameCount;

      @Override
      public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
         boolean debug = DebugConfig.debugEnabled;
         // Frames that arrive after running is cleared, but before the queued release runs, are
         // dropped here.
         if (enabled && running) {
            analyzer.update(fft);
            EffectCallbacks.notifyFft(analyzer);
            // Widgets are refreshed on every third FFT frame.
            if (this.frameCount == 2) {
               EqualizerDataHelper.getInstance().updateWidgets(false, false, true);
            }

            this.frameCount = (this.frameCount + 1) % 3;
         }
      }

      @Override
      public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
         notifyWaveform(waveform);
      }
   };

   /**
    * Adding a listener that is already registered, by its equals, does nothing.
    */
   public static void addFftListener(EffectListener listener) {
      if (!fftListeners.contains(listener)) {
         fftListeners.add(listener);
      }
   }

   /**
    * This queues either a create or a release. Create does nothing when an instance exists, and
    * release does nothing when none does, so repeated calls are harmless.
    */
   public static void refresh() {
      if (enabled && running) {
         startVisualizer();
      } else {
         stopVisualizer();
      }
   }

   public static BandChangedEvent getAnalyzer() {
      return analyzer;
   }

   private static void releaseVisualizer() {
      if (visualizer != null) {
         try {
            visualizer.setEnabled(false);
            visualizer.setDataCaptureListener(null, 0, false, false);
            // After disabling and detaching, the code waits 230 ms before release. Any exception
            // here, including interruption, is logged and release still follows.
            Thread.sleep(230L);
         } catch (Exception e) {
            DebugConfig.logError("BVisualizer", e);
         }

         try {
            visualizer.release();
         } catch (Exception e) {
            DebugConfig.logError("BVisualizer", e);
         } finally {
            // The field is cleared even when release throws, so the next create builds a fresh
            // instance.
            visualizer = null;
         }
      }
   }

   /**
    * Several create tasks can be queued, but only the first builds an instance.
    */
   private static void createVisualizer() {
      try {
         if (visualizer == null) {
            visualizer = new Visualizer(0);
            visualizer.setEnabled(false);
            // Index 1 of the range is the largest capture size the device supports.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // The capture rate is half the maximum, in milliHertz.
            visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, captureWaveform, captureFft);
            visualizer.setScalingMode(0);
            visualizer.setEnabled(true);
         }
      } catch (Exception e) {
         // Any failure while building tears down the partial instance and leaves the field null,
         // so a later create can try again.
         DebugConfig.logError("BVisualizer", e);

         try {
            if (visualizer != null) {
               visualizer.setEnabled(false);
               Thread.sleep(230L);
               visualizer.release();
            }
         } catch (Exception releaseException) {
            DebugConfig.logError("BVisualizer", releaseException);
         } finally {
            visualizer = null;
         }
      }

   }

   private static void notifyFft(BandChangedEvent event) {
      Iterator<EffectListener> iterator = fftListeners.iterator();

      while (iterator.hasNext()) {
         EffectListener listener = iterator.next();
         // Null entries are skipped instead of ending the loop.
         if (listener != null) {
            listener.onBandChanged(event);
         }
      }

   }

   private static void notifyWaveform(byte[] waveform) {
      Iterator iterator = waveformListeners.iterator();

      while (iterator.hasNext()) {
         WaveformListener listener = (WaveformListener)iterator.next();
         if (listener != null) {
            listener.onWaveform(waveform);
         }
      }

   }

   /**
    * Always queued: a release queued just before must not make this start a no-op.
    */
   public static void startVisualizer() {
      BackgroundExecutor.getExecutor().execute(new Runnable() {
         @Override
         public void run() {
            synchronized (lock) {
               EffectCallbacks.createVisualizer();
            }
         }
      });

   }

   /**
    * Always queued, so a create queued just before is released too. Repeated calls may queue
    * several release tasks; releaseVisualizer ignores the ones that find nothing to release.
    */
   public static void stopVisualizer() {
      BackgroundExecutor.getExecutor().execute(new Runnable() {
         @Override
         public void run() {
            synchronized (lock) {
               EffectCallbacks.releaseVisualizer();
            }
         }
      });

   }

   public static void removeFftListener(EffectListener listener) {
      fftListeners.remove(listener);
   }

   public static void setRunning(boolean value) {
      running = value;
      refresh();
   }

   /**
    * Release and create run in one task under one lock, so no other queued task can run between
    * them. Nothing is queued unless enabled and running are both set.
    */
   public static void restartVisualizer() {
      if (enabled && running) {
         BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
               synchronized (lock) {
                  EffectCallbacks.releaseVisualizer();
                  EffectCallbacks.createVisualizer();
               }
            }
         });
      }

   }

   public interface EffectListener {
      void onBandChanged(BandChangedEvent bandChangedEvent);
   }

   public interface WaveformListener {
      void onWaveform(byte[] waveform);
   }

}
